package com.vallemex.sdk.core;

import com.vallemex.sdk.core.exception.RequestRateExceededException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Maps an API status code to the exception it stands for. Services override
 * translateStatusCode for their own codes.
 */
public class StatusCodeTranslator {

    public static final String SUCCESS = "00.000";
    public static final String REQUEST_RATE_EXCEEDED = "00.002";

    public boolean isError(String status) {
        return !SUCCESS.equals(status);
    }

    public SdkRuntimeException translate(String code, String reason) {
        return translateStatusCode(code, reason);
    }

    protected SdkRuntimeException translateStatusCode(String code, String reason) {
        if (REQUEST_RATE_EXCEEDED.equals(code)) {
            return new RequestRateExceededException(reason);
        }
        return new SdkRuntimeException(code + ": " + reason);
    }
}
