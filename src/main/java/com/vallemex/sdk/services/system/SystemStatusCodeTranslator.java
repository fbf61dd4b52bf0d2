package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Translates the ValleMex Service response status codes received from the API requests issued by the System Service.
 */
public class SystemStatusCodeTranslator extends StatusCodeTranslator
{
    /**
     * Adds no system-specific codes, so every code is translated by the base class.
     */
    @Override
    protected SdkRuntimeException translateStatusCode(String errorCode, String detailedMessage)
    {
        return super.translateStatusCode(errorCode, detailedMessage);
    }
}
