package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Thrown when a storage is out of space
 */
public class OutOfStorageSpaceException extends SdkRuntimeException {

    /**
     * Takes only a message, so no cause can be attached here.
     */
    public OutOfStorageSpaceException(String message) {
        super(message);
    }
}
