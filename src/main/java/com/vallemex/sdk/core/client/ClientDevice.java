package com.vallemex.sdk.core.client;

/**
 * The device and application that sign in; sent as its text form.
 */
public class ClientDevice {

    private final String deviceId;
    private final String appKeyword;

    public ClientDevice(String deviceId, String appKeyword) {
        this.deviceId = deviceId;
        this.appKeyword = appKeyword;
    }

    @Override
    public String toString() {
        return deviceId + ":" + appKeyword;
    }
}
