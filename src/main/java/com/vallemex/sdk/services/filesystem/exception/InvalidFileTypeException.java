package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Thrown when a file type is not allowed.
 */
public class InvalidFileTypeException extends SdkRuntimeException {
    /**
     * Takes only a message, so no cause can be attached here.
     */
    public InvalidFileTypeException(String message) {
        super(message);
    }
}
