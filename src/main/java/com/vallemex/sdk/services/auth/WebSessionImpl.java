/*
 * Holds a session's id, API endpoint and user as given at construction; only the id can change.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;

import java.net.URL;

class WebSessionImpl implements WebSession {

    /**
     * Not final because invalidate() sets it to null, after which getSessionId returns null.
     */
    private String sessionId;
    private final URL apiEndpointUrl;
    private final User user;

    WebSessionImpl(String sessionId, URL apiEndpointUrl, User user) {
        this.sessionId = sessionId;
        this.apiEndpointUrl = apiEndpointUrl;
        this.user = user;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public URL getApiEndpointUrl() {
        return apiEndpointUrl;
    }

    @Override
    public void invalidate() {
        sessionId = null;
    }
}
