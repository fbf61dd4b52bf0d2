/*
 * Pairs a storage name with its IndexingStatus enum value and builds that pair from a JSON object.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

/**
 * Represents the indexing status of a named storage.
 */
public class StorageIndexingStatus {
    private String storageName;
    private IndexingStatus status;

    public StorageIndexingStatus(String storageName, IndexingStatus status) {
        this.storageName = storageName;
        this.status = status;
    }

    public IndexingStatus getStatus() {
        return status;
    }

    public String getStorageName() {
        return storageName;
    }

    static StorageIndexingStatus fromJSON(JSONObject jObj) {
        // Enum valueOf needs the exact constant name, so an unknown or differently cased status
        // throws IllegalArgumentException, and a missing one throws NullPointerException.
        IndexingStatus status = IndexingStatus.valueOf((String) jObj.get("status"));
        // The storage name is taken from the "serviceName" key.
        String serviceName = (String) jObj.get("serviceName");

        return new StorageIndexingStatus(serviceName,status);
    }

    @Override
    public String toString() {
        return "StorageIndexingStatus{" +
                "storageName='" + storageName + '\'' +
                ", status=" + status +
                '}';
    }
}
