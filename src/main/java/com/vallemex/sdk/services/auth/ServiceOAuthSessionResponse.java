/*
 * Parses the reply of an OAuth open request into a ServiceOAuthSession during construction.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class ServiceOAuthSessionResponse extends AuthJSONApiResponse {

    private ServiceOAuthSession serviceOAuthSession;

    public ServiceOAuthSessionResponse(String jsonObj)
            throws SdkRuntimeException {

        super(jsonObj);
        parse();
    }

    public ServiceOAuthSession getServiceOAuthSession() {
        return serviceOAuthSession;
    }

    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        // Stored in the field the getter reads, so a malformed url or a missing timeout fails
        // here, while the response is still being constructed.
        serviceOAuthSession = ServiceOAuthSession.fromJSON(jsonObject);
        return serviceOAuthSession;
    }
}
