package com.vallemex.sdk.services.auth;

/**
 * The state the server reports for an OAuth session of a service.
 */
public class ServiceOAuthSessionStatus {

    private final String sessionStatus;

    ServiceOAuthSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    @Override
    public String toString() {
        return sessionStatus;
    }
}
