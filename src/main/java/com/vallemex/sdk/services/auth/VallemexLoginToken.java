package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.LoginToken;

/**
 * A login token that the service issues for a signed-in user.
 */
public class VallemexLoginToken implements LoginToken {

    private final String token;

    VallemexLoginToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return token;
    }
}
