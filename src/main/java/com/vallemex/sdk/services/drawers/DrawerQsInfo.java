package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.util.UrlUtils;

import java.net.URL;

import org.json.simple.JSONObject;

/**
 * The result of sharing a drawer: the share's address and what it holds.
 */
public class DrawerQsInfo {

    private final URL url;
    final int files;
    final int folders;
    private final boolean premium;

    protected DrawerQsInfo(URL url, int files, int folders, boolean premium) {
        this.url = url;
        this.files = files;
        this.folders = folders;
        this.premium = premium;
    }

    public URL getUrl() {
        return url;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Reads "url", "files", "folders" and "isPremium" from the top level of the reply.
     */
    static DrawerQsInfo fromJSON(JSONObject jsonObject) {
        return new DrawerQsInfo(UrlUtils.toURL((String) jsonObject.get("url")),
                ((Number) jsonObject.get("files")).intValue(), ((Number) jsonObject.get("folders")).intValue(),
                (Boolean) jsonObject.get("isPremium"));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + ", files=" + files + ", folders=" + folders + ", premium=" + premium + '}';
    }
}
