package com.vallemex.sdk.core.auth;

import java.net.URL;

/**
 * A signed-in session: its id, sent with every call, and the API endpoint the calls go to.
 */
public interface WebSession {

    String getSessionId();

    /**
     * The endpoint, with no trailing slash; request paths are appended to its text.
     */
    URL getApiEndpointUrl();

    void invalidate();
}
