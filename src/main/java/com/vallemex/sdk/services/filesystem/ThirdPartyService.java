/*
 * Describes one third-party service used by the user: its name, display name, prefix, session id
 * and category list. fromJSON builds an instance from a JSON object. toString summarizes it with a
 * category count instead of the categories themselves.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A representation of a third party service which is used by the user.
 */
public class ThirdPartyService {
    private String name;
    private String displayName;
    private String prefix;
    private int sessionId;
    private List<String> categories;

    public ThirdPartyService(String name, String displayName, String prefix, int sessionId, List<String> categories) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        this.sessionId = sessionId;
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getSessionId() {
        return sessionId;
    }

    public List<String> getCategories() {
        return categories;
    }

    static ThirdPartyService fromJSON(JSONObject jObj) {
        String name = (String) jObj.get("name");
        String displayName = (String) jObj.get("displayName");
        String prefix = (String) jObj.get("prefix");
        // The session id is read through Number because JSON integers usually parse as Long.
        // intValue keeps only the low 32 bits, so a value above Integer.MAX_VALUE wraps around.
        Integer sessionId = ((Number) jObj.get("sessionId")).intValue();
        JSONArray jsonCat = (JSONArray) jObj.get("categories");
        int catCount = jsonCat.size();
        // The list is presized to the array length. Every element is cast to String, so a
        // non-string category throws ClassCastException.
        List<String> categories = new ArrayList<>(catCount);
        for (Object aJsonCat : jsonCat) {
            categories.add((String) aJsonCat);
        }

        return new ThirdPartyService(name, displayName, prefix, sessionId, categories);
    }

    @Override
    public String toString() {
        return "ThirdPartyService{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", prefix='" + prefix + '\'' +
                ", sessionId=" + sessionId +
                ", categories size=" + categories.size() +
                '}';
    }
}
