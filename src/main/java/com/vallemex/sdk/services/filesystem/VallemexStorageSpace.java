/*
 * Holds a storage quota, a total quota and the used amount, read from a JSON object by fromJSON.
 * The getters getMysStorageQuota and getMyStorageUsed return storageQuota and storageUsed
 * respectively.
 */
package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

/**
 * Represents a valleMex internal storage space
 */
public class VallemexStorageSpace {
    private long storageQuota;
    private long totalQuota;
    private long storageUsed;

    public VallemexStorageSpace(long storageQuota, long totalQuota, long storageUsed) {
        this.storageQuota = storageQuota;
        this.totalQuota = totalQuota;
        this.storageUsed = storageUsed;
    }

    public long getMysStorageQuota() {
        return storageQuota;
    }

    public long getTotalQuota() {
        return totalQuota;
    }

    public long getMyStorageUsed() {
        return storageUsed;
    }

    static VallemexStorageSpace fromJSON(JSONObject jsonObject) {
        // Each value is read as a Number, narrowed with longValue, then unboxed into the long
        // constructor parameters. A missing key makes the cast yield null, so the longValue call
        // throws NullPointerException.
        Long storageQuota = ((Number) jsonObject.get("storageQuota")).longValue();
        Long totalQuota = ((Number) jsonObject.get("totalQuota")).longValue();
        Long storageUsed = ((Number) jsonObject.get("storageUsed")).longValue();
        return new VallemexStorageSpace(storageQuota, totalQuota, storageUsed);
    }

    @Override
    public String toString() {
        return "VallemexStorageSpace{" +
                "storageQuota=" + storageQuota +
                ", totalQuota=" + totalQuota +
                ", storageUsed=" + storageUsed +
                '}';
    }
}
