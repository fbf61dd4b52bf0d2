package com.vallemex.sdk.services.drawers;

import java.net.URL;

import org.json.simple.JSONObject;

/**
 * The result of sharing a drawer item; its reply has the fields of a drawer share.
 */
public class DrawerQsItemInfo extends DrawerQsInfo {

    DrawerQsItemInfo(URL url, int files, int folders, boolean premium) {
        super(url, files, folders, premium);
    }

    static DrawerQsItemInfo fromJSON(JSONObject jsonObject) {
        DrawerQsInfo info = DrawerQsInfo.fromJSON(jsonObject);
        return new DrawerQsItemInfo(info.getUrl(), info.files, info.folders, info.isPremium());
    }
}
