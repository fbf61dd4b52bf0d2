/*
 * Holds a user's name, email and account type, each set once in the constructor and final.
 */
package com.vallemex.sdk.core.client;

public class User {

    private final String name;
    private final String email;
    private final String accountType;

    public User(String name, String email, String accountType) {
        this.name = name;
        this.email = email;
        this.accountType = accountType;
    }
}
