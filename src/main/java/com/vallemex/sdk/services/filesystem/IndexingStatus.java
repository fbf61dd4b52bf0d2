/*
 * The three stages that indexing can report: waiting, processing and complete.
 */
package com.vallemex.sdk.services.filesystem;

public enum IndexingStatus {
    WAITING,
    PROCESSING,
    COMPLETE
}
