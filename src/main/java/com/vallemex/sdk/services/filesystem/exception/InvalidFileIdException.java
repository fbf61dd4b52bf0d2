package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Thrown when a file ID is invalid
 */
public class InvalidFileIdException extends SdkRuntimeException {

    /**
     * Takes only a message, so no cause can be attached here.
     */
    public InvalidFileIdException(String message) {
        super(message);
    }
}
