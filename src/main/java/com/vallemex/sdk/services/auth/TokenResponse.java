/*
 * Turns the "token" text of a reply into a VallemexLoginToken; a missing key gives a token whose
 * text is null.
 */
package com.vallemex.sdk.services.auth;

import org.json.simple.JSONObject;

class TokenResponse extends AuthJSONApiResponse<VallemexLoginToken> {

    TokenResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected VallemexLoginToken parseResponse(JSONObject jsonObject) {
        return new VallemexLoginToken((String) jsonObject.get("token"));
    }
}
