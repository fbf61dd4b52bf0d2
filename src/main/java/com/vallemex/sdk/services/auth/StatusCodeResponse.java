package com.vallemex.sdk.services.auth;

import org.json.simple.JSONObject;

/**
 * A reply that carries only the envelope; callers check it with checkForError().
 */
class StatusCodeResponse extends AuthJSONApiResponse<Object> {

    StatusCodeResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        return null;
    }
}
