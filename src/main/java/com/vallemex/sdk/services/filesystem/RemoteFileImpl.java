/*
 * Package implementation of RemoteFile that holds a file or folder's id, name, creation and
 * modification times, size and directory flag, with no setters. fromJSON builds one from a JSON
 * object whose timestamps are milliseconds since the epoch. FolderListing calls the full
 * constructor directly instead.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Date;

import org.json.simple.JSONObject;

class RemoteFileImpl implements RemoteFile
{
    private String id;
    private String name;
    private Date created;
    private Date modified;
    private long size;
    private boolean isDir;

    /**
     * Sets only the id and the directory flag, leaving the name and both dates null and the size
     * 0.
     */
    @Deprecated
    public RemoteFileImpl(String id, boolean dir)
    {
        this.id = id;
        this.isDir = dir;
    }

    RemoteFileImpl(String id, String name, Date created, Date modified, long size, boolean dir)
    {
        this.id = id;
        this.name = name;
        this.created = created;
        this.modified = modified;
        this.size = size;
        this.isDir = dir;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Date getCreated()
    {
        return created;
    }

    @Override
    public Date getModified()
    {
        return modified;
    }

    @Override
    public long getSize()
    {
        return size;
    }

    @Override
    public boolean isDir()
    {
        return isDir;
    }

    static RemoteFileImpl fromJSON(JSONObject jsonObject)
    {
        String name = (String) jsonObject.get("name");
        String id = (String) jsonObject.get("id");
        // Values are read as Number and converted with longValue, so any numeric JSON type is
        // accepted, whereas FolderListing casts to Long. A missing key throws
        // NullPointerException.
        Long gmtModified = ((Number) jsonObject.get("gmtModified")).longValue();
        Long gmtCreated = ((Number) jsonObject.get("gmtCreated")).longValue();
        Long size = ((Number) jsonObject.get("size")).longValue();
        Boolean dir = (Boolean) jsonObject.get("dir");


        // dir is unboxed here, so a missing "dir" key throws NullPointerException.
        return new RemoteFileImpl(id, name, new Date(gmtCreated), new Date(gmtModified), size, dir);
    }

    @Override
    public String toString()
    {
        return "RemoteFileImpl{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", created=" + created +
                ", modified=" + modified +
                ", size=" + size +
                ", isDir=" + isDir +
                '}';
    }
}
