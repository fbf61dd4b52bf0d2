package com.vallemex.sdk.services.auth;

/**
 * A user name and password to sign in with.
 */
public class VallemexCredentials {

    private final String userName;
    private final String password;

    public VallemexCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
