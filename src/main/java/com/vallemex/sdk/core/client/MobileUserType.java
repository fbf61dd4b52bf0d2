package com.vallemex.sdk.core.client;

/**
 * The kind of mobile user; OTHER is never sent.
 */
public enum MobileUserType {
    OTHER
}
