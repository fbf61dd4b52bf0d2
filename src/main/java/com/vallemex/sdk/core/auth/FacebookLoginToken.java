package com.vallemex.sdk.core.auth;

/**
 * A token that Facebook issued for the user.
 */
public class FacebookLoginToken implements LoginToken {

    private final String token;

    public FacebookLoginToken(String token) {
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
