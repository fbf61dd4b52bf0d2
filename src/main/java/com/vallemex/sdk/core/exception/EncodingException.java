/*
 * Thrown when a charset name is unsupported; the message names that charset.
 */
package com.vallemex.sdk.core.exception;

public class EncodingException extends SdkRuntimeException {

    public EncodingException(String charset, Exception cause) {
        super("Unsupported encoding: " + charset, cause);
    }
}
