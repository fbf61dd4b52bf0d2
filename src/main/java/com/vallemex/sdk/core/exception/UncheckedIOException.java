/*
 * Wraps an IOException so I/O failures reach callers as SDK runtime errors.
 */
package com.vallemex.sdk.core.exception;

import java.io.IOException;

public class UncheckedIOException extends SdkRuntimeException {

    public UncheckedIOException(IOException cause) {
        super(cause);
    }
}
