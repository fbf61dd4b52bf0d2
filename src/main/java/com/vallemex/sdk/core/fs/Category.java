package com.vallemex.sdk.core.fs;

/**
 * File categories; the name is what the server is sent and answers with.
 */
public enum Category {
    ALL,
    FOLDER,
    IMAGE,
    MUSIC,
    VIDEO,
    DOCUMENT
}
