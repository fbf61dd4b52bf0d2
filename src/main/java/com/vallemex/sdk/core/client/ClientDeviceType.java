package com.vallemex.sdk.core.client;

/**
 * The kind of device a user is created from; sent as its name.
 */
public enum ClientDeviceType {
    OTHER
}
