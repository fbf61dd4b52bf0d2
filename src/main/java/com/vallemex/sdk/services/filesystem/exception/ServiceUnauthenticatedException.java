package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Thrown when the user is not authenticated at a service.
 */
public class ServiceUnauthenticatedException extends SdkRuntimeException {
    /**
     * Takes only a message, so no cause can be attached here.
     */
    public ServiceUnauthenticatedException(String message) {
        super(message);
    }
}
