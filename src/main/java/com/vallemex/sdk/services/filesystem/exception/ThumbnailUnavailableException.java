/*
 * Signals that a thumbnail could not be obtained, carrying only a message.
 */
package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

public class ThumbnailUnavailableException extends SdkRuntimeException {
    public ThumbnailUnavailableException(String message) {
        super(message);
    }
}
