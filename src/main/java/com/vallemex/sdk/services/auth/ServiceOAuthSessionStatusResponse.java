/*
 * Reads the "sessionStatus" text of a reply into a ServiceOAuthSessionStatus, which is both
 * returned and kept in a field.
 */
package com.vallemex.sdk.services.auth;

import org.json.simple.JSONObject;

class ServiceOAuthSessionStatusResponse extends AuthJSONApiResponse<ServiceOAuthSessionStatus> {

    private ServiceOAuthSessionStatus serviceOAuthSessionStatus;

    ServiceOAuthSessionStatusResponse(String jsonObj) {
        super(jsonObj);
        // Parsing here fills the field before the getter can be called; without it the getter
        // would return null.
        parse();
    }

    ServiceOAuthSessionStatus getServiceOAuthSessionStatus() {
        return serviceOAuthSessionStatus;
    }

    @Override
    protected ServiceOAuthSessionStatus parseResponse(JSONObject jsonObject) {
        serviceOAuthSessionStatus = new ServiceOAuthSessionStatus((String) jsonObject.get("sessionStatus"));
        return serviceOAuthSessionStatus;
    }
}
