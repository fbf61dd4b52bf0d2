/*
 * Holds optional settings for a drawer quick share: the service to publish to and a message.
 * VallemexDrawerWebClient.shareDrawer sends both as form fields only when the options are non-null
 * and the service is not NONE.
 */
package com.vallemex.sdk.services.drawers;

public class QuickSharePublishOptions {

    public enum Service {
        NONE,
        FACEBOOK
    }

    private String publishMessage = "";
    private Service service;

    public QuickSharePublishOptions(Service service) {
        this.service = service;
    }

    public QuickSharePublishOptions(Service service, String publishMessage) {
        this.service = service;
        this.publishMessage = publishMessage;
    }

    public Service getService() {
        return service;
    }

    public String getPublishMessage() {
        return publishMessage;
    }
}
