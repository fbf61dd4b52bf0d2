/*
 * Base class for the file-system JSON responses. It passes the raw JSON text to the general
 * response class and supplies FsStatusCodeTranslator, so error codes from these calls become the
 * file-system exceptions.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

abstract class FsJSONApiResponse<T> extends VallemexJSONApiResponse<T>
{

    FsJSONApiResponse(String jsonObj) throws SdkRuntimeException
    {
        super(jsonObj);
    }

    @Override
    protected StatusCodeTranslator getStatusCodeTranslator()
    {
        return new FsStatusCodeTranslator();
    }
}
