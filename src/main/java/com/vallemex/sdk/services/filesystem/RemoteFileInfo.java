/*
 * Describes one remote file or folder: its path, type, source, last-modified time, size, directory
 * flag and tags. fromJSON reads these from the nested "info" object of a reply. Tags are optional;
 * when they are absent, the list stays the empty ArrayList created with the instance. setTags
 * replaces the list reference, and getTags returns the list as stored.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RemoteFileInfo
{
    private String path;
    private String type;
    private String source;
    private Date lastModified;
    private long size;
    private boolean isDir;
    /**
     * Starts empty, so getTags returns null only after setTags(null).
     */
    private List<String> tags = new ArrayList<String>(0);

    public RemoteFileInfo(String path, String type, String source, Date lastModified, long size, boolean dir)
    {
        this.path = path;
        this.type = type;
        this.source = source;
        this.lastModified = lastModified;
        this.size = size;
        this.isDir = dir;
    }

    public void setTags(List<String> tags)
    {
        this.tags = tags;
    }

    public String getPath()
    {
        return path;
    }

    public String getType()
    {
        return type;
    }

    public String getSource()
    {
        return source;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public long getSize()
    {
        return size;
    }

    public boolean isDir()
    {
        return isDir;
    }

    public List<String> getTags()
    {
        return tags;
    }

    static RemoteFileInfo fromJSON(JSONObject jObj)
    {
        JSONObject jInfo = (JSONObject) jObj.get("info");

        // The directory flag is read under the lower-case key "isdir", not "dir" as in
        // RemoteFileImpl.
        Boolean isDir = (Boolean)jInfo.get("isdir");
        // lastModified and size are cast to Long, so they must be integer JSON numbers. A missing
        // lastModified, size or isdir throws NullPointerException, either when building the Date
        // or when unboxing in the constructor call.
        Date lastModified = new Date((Long)jInfo.get("lastModified"));
        String source = (String)jInfo.get("source");
        String path = (String)jInfo.get("path");
        String type = (String)jInfo.get("type");
        Long size = (Long)jInfo.get("size");

        RemoteFileInfo remoteFileInfo = new RemoteFileInfo(path, type, source, lastModified, size, isDir);

        JSONArray tags = (JSONArray)jInfo.get("tags");

        // Each tag is cast to String, so a tag that is not a string throws ClassCastException.
        if (tags != null)
        {
            List<String> tagsList = new ArrayList<String>(tags.size());

            for (Object tag : tags)
            {
                tagsList.add((String)tag);
            }

            remoteFileInfo.setTags(tagsList);
        }

        return remoteFileInfo;
    }

    @Override
    public String toString()
    {
        return "RemoteFileInfo{" +
                "path='" + path + '\'' +
                ", type='" + type + '\'' +
                ", source='" + source + '\'' +
                ", lastModified=" + lastModified +
                ", size=" + size +
                ", isDir=" + isDir +
                '}';
    }
}
