/*
 * Holds a drawer's id, name and category text as read by fromJSON; only id and name have getters,
 * and category appears only in toString.
 */
package com.vallemex.sdk.services.drawers;

import org.json.simple.JSONObject;

/**
 * A named collection of files of one category.
 */
public class Drawer {

    private final String id;
    private final String name;
    private final String category;

    Drawer(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads "id", "name" and "category".
     */
    static Drawer fromJSON(JSONObject jsonObject) {
        // Each value is only cast, so a missing key gives a null field instead of an error, while
        // a non-string value throws ClassCastException.
        return new Drawer((String) jsonObject.get("id"), (String) jsonObject.get("name"),
                (String) jsonObject.get("category"));
    }

    @Override
    public String toString() {
        return "Drawer{id='" + id + "', name='" + name + "', category=" + category + '}';
    }
}
