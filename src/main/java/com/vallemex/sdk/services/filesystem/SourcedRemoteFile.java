/*
 * Wraps a parsed remote file together with the id of its source. fromJSON first parses the shared
 * file fields through RemoteFileImpl.fromJSON, then reads the source id from the "srcId" key of
 * the same JSON object.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

/**
 * A remote file that also carries the id of its source.
 */
public class SourcedRemoteFile extends RemoteFileImpl {
    private String sourceId;

    /**
     * Copies the six base fields out of the given file instead of keeping a reference to it.
     */
    SourcedRemoteFile(RemoteFileImpl remoteFile, String sourceId) {
        super(remoteFile.getId(), remoteFile.getName(), remoteFile.getCreated(), remoteFile.getModified(),
                remoteFile.getSize(), remoteFile.isDir());
        this.sourceId = sourceId;
    }

    static SourcedRemoteFile fromJSON(JSONObject jsonObject) {
        RemoteFileImpl remoteFile = RemoteFileImpl.fromJSON(jsonObject);
        String sourceId = (String) jsonObject.get("srcId");
        return new SourcedRemoteFile(remoteFile, sourceId);
    }

    public String getSourceId() {
        return sourceId;
    }

}
