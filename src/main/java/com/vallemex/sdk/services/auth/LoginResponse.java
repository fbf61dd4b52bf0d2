/*
 * Parses a login reply into session id, API server URL and account type inside its constructor, so
 * the getters are ready as soon as it is built.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class LoginResponse extends AuthJSONApiResponse {

    private String sessionId;
    private String serverUrl;
    private String accountType;

    LoginResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
        parse();
    }

    protected Object parseResponse(JSONObject jsonObject) {
        this.sessionId = (String)jsonObject.get("session_id");
        this.accountType = (String)jsonObject.get("account_type");

        this.serverUrl = (String)jsonObject.get("server_url");

        // The parsed value is null, so callers read the getters instead. Subclasses call this
        // first before reading their own fields.
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAccountType() {
        return accountType;
    }
}
