/*
 * Holds a drawer record built from JSON by fromJSON: the record id, the id of the file it points
 * to, name, folder flag, size and modification time, of which only id and name have getters.
 */
package com.vallemex.sdk.services.drawers;

import java.util.Date;

import org.json.simple.JSONObject;

/**
 * A file placed in a drawer. Its id is the drawer record's id, not the file's.
 */
public class DrawerItem {

    private final String id;
    private final String fileId;
    private final String name;
    private final boolean dir;
    private final long size;
    private final Date modified;

    DrawerItem(String id, String fileId, String name, boolean dir, long size, Date modified) {
        this.id = id;
        this.fileId = fileId;
        this.name = name;
        this.dir = dir;
        this.size = size;
        this.modified = modified;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads "id", "fileId", "name", "dir", "size" and "gmtModified".
     */
    static DrawerItem fromJSON(JSONObject jsonObject) {
        // Unboxing "dir" and calling longValue on "size" and "gmtModified" throws
        // NullPointerException when any of them is missing. "gmtModified" is read as milliseconds
        // since the epoch, so 1500 gives a Date 1.5 seconds after it.
        return new DrawerItem((String) jsonObject.get("id"), (String) jsonObject.get("fileId"),
                (String) jsonObject.get("name"), (Boolean) jsonObject.get("dir"),
                ((Number) jsonObject.get("size")).longValue(),
                new Date(((Number) jsonObject.get("gmtModified")).longValue()));
    }

    @Override
    public String toString() {
        return "DrawerItem{id='" + id + "', fileId='" + fileId + "', name='" + name + "', dir=" + dir
                + ", size=" + size + ", modified=" + modified + '}';
    }
}
