package com.vallemex.sdk.services.auth.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Thrown when the server has no OAuth session for the service (status "04.001").
 */
public class OAuthSessionNotFoundException extends SdkRuntimeException {

    public OAuthSessionNotFoundException(String message) {
        super(message);
    }
}
