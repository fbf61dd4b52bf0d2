/*
 * Its three constructors mirror RuntimeException's message, message-and-cause and cause-only
 * forms, and each subclass passes through the one it needs.
 */
package com.vallemex.sdk.core.exception;

/**
 * Base of every SDK error; unchecked.
 */
public class SdkRuntimeException extends RuntimeException {

    public SdkRuntimeException(String message) {
        super(message);
    }

    public SdkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkRuntimeException(Throwable cause) {
        super(cause);
    }
}
