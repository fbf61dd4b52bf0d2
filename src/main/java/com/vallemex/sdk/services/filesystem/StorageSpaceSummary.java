/*
 * Holds overall storage totals plus one Storage entry per storage, built from a JSON reply.
 * fromJSON expects the object under "data" to contain a "summary" object with amount, free and
 * used numbers, and a "storages" object keyed by prefix. Each storage entry carries an "exception"
 * flag. Flagged entries keep zero values and are marked bogus, and their Storage getters throw
 * instead of returning those zeros, so callers must check isBogus first.
 */
package com.vallemex.sdk.services.filesystem;

import java.util.HashSet;
import java.util.Set;

import org.json.simple.JSONObject;

/**
 * Represents a summary of storage space and a set of individual
 * storage summaries.
 */
public class StorageSpaceSummary {

    private Set<Storage> storageSummaries = new HashSet<>();
    private Long totalSummary;
    private Long freeSummary;
    private Long usedSummary;

    public StorageSpaceSummary(Long totalSummary, Long freeSummary, Long usedSummary, Set<Storage> storageSummaries) {
        this.totalSummary = totalSummary;
        this.freeSummary = freeSummary;
        this.usedSummary = usedSummary;
        this.storageSummaries = storageSummaries;
    }

    public Set<Storage> getStorageSummaries() {
        return storageSummaries;
    }

    public Long getTotalSummary() {
        return totalSummary;
    }

    public Long getFreeSummary() {
        return freeSummary;
    }

    public Long getUsedSummary() {
        return usedSummary;
    }

    static StorageSpaceSummary fromJSON(JSONObject jsonObject) {

        JSONObject jObj = (JSONObject) jsonObject.get("data");
        JSONObject jSummary = (JSONObject) jObj.get("summary");
        JSONObject jStorages = (JSONObject) jObj.get("storages");

        // JSON numbers may arrive as Long or Double, so they are read through Number and narrowed
        // with longValue; a fractional value is truncated, for example 12.9 becomes 12.
        Long totalSummary = ((Number) jSummary.get("amount")).longValue();
        Long freeSummary = ((Number) jSummary.get("free")).longValue();
        Long usedSummary = ((Number) jSummary.get("used")).longValue();

        Set<Storage> storages = new HashSet<>();
        for (Object prefix : jStorages.keySet()) {
            String stPrefix = (String) prefix;
            JSONObject storage = (JSONObject) jStorages.get(stPrefix);
            // The zero defaults stay in place for flagged storages. An entry with exception true
            // becomes Storage(0, 0, 0, true), while one with exception false, amount 100, free 40
            // and used 60 keeps those three numbers.
            Long total = 0L;
            Long free = 0L;
            Long used = 0L;
            Boolean bogus = (Boolean)storage.get("exception");
            if (!bogus) {
                total = ((Number) storage.get("amount")).longValue();
                free = ((Number) storage.get("free")).longValue();
                used = ((Number) storage.get("used")).longValue();
            }
            Storage st = new Storage(total, free, used, bogus);
            // Entries go into a HashSet, so the resulting set has no defined order.
            storages.add(st);
        }
        return new StorageSpaceSummary(totalSummary, freeSummary, usedSummary, storages);
    }

    @Override
    public String toString() {
        // Only the three totals are printed; the per-storage set is left out.
        return "StorageSpaceSummary{" +
                "totalSummary=" + totalSummary +
                ", freeSummary=" + freeSummary +
                ", usedSummary=" + usedSummary +
                '}';
    }

    public static class Storage {
        private Long total;
        private Long free;
        private Long used;
        private boolean bogus;

        public Storage(Long total, Long free, Long used, boolean bogus) {
            this.total = total;
            this.free = free;
            this.used = used;
            this.bogus = bogus;
        }

        /**
         * Throws IllegalStateException for a bogus entry, because its stored zero is a placeholder
         * rather than a measured value; getFree and getUsed follow the same rule.
         */
        public Long getTotal() {
            if (isBogus()) {
                throw new IllegalStateException("Object is bogus, meaning storage values are incorrect." +
                        " Check of isBogus() before accessing any of the fields");
            }
            return total;
        }

        public Long getFree() {
            if (isBogus()) {
                throw new IllegalStateException("Object is bogus, meaning storage values are incorrect." +
                        " Check of isBogus() before accessing any of the fields");
            }
            return free;
        }

        public Long getUsed() {
            if (isBogus()) {
                throw new IllegalStateException("Object is bogus, meaning storage values are incorrect." +
                        " Check of isBogus() before accessing any of the fields");
            }
            return used;
        }

        public boolean isBogus() {
            return bogus;
        }
    }
}
