/*
 * Turns a string into a URL, rethrowing MalformedURLException as the unchecked SdkRuntimeException
 * with the offending text in its message.
 */
package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    public static URL toURL(String url) throws SdkRuntimeException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new SdkRuntimeException("Malformed URL: " + url, e);
        }
    }
}
