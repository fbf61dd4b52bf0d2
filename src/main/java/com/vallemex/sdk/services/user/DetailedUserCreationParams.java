/*
 * Carries four strings that the constructor stores as given, with no checks, so null or empty
 * values pass through unchanged; the getters only return them, and extending UserCreationParams
 * lets it be passed to UserManagementService.createUser as the tests do.
 */
package com.vallemex.sdk.services.user;

/**
 * Adds the user's name, email address and password, which are sent as form fields.
 */
public class DetailedUserCreationParams extends UserCreationParams {
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String password;

    public DetailedUserCreationParams(String firstName, String lastName, String emailAddress, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }
}
