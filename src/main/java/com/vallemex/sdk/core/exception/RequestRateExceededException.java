/*
 * Made by StatusCodeTranslator for code "00.002", with the server's reason as message.
 */
package com.vallemex.sdk.core.exception;

public class RequestRateExceededException extends SdkRuntimeException {

    public RequestRateExceededException(String message) {
        super(message);
    }
}
