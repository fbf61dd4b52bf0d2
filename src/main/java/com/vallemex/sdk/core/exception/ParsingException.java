/*
 * Wraps a parse failure; the message repeats the whole unparseable text.
 */
package com.vallemex.sdk.core.exception;

public class ParsingException extends SdkRuntimeException {

    public ParsingException(String text, Exception cause) {
        super("Cannot parse: " + text, cause);
    }
}
