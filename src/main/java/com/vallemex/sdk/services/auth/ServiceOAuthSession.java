/*
 * Holds an OAuth session the server opens for a named service: its timeout, the URL to visit and
 * the session id, built from the server's JSON by fromJSON.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.util.UrlUtils;

import java.net.URL;

import org.json.simple.JSONObject;

public class ServiceOAuthSession {

    private long sessionAuthTimeout;
    private URL oauthUrl;
    private String sessionId;

    ServiceOAuthSession(long sessionAuthTimeout, URL oauthUrl, String sessionId) {
        this.sessionAuthTimeout = sessionAuthTimeout;
        this.oauthUrl = oauthUrl;
        this.sessionId = sessionId;
    }

    public long getSessionAuthTimeout() {
        return sessionAuthTimeout;
    }

    public URL getOauthUrl() {
        return oauthUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    static ServiceOAuthSession fromJSON(JSONObject jsonObject) {
        // timeout must be present and numeric: a missing key makes this call throw
        // NullPointerException, and a fraction is truncated, e.g. 1.9 to 1.
        long sessionAuthTimeout = ((Number)jsonObject.get("timeout")).longValue();
        String urlStr = (String)jsonObject.get("url");
        URL oauthUrl = UrlUtils.toURL(urlStr);
        String sessionId = (String)jsonObject.get("sessionId");

        return new ServiceOAuthSession(sessionAuthTimeout, oauthUrl, sessionId);
    }

}
