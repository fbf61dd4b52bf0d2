package com.vallemex.sdk.core.auth;

/**
 * A token that Google issued for the user.
 */
public class GoogleLoginToken implements LoginToken {

    private final String token;

    public GoogleLoginToken(String token) {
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
