/*
 * Base for the authentication service's JSON responses, routing all their error translation
 * through one translator.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

abstract class AuthJSONApiResponse<T> extends VallemexJSONApiResponse<T> {

    /**
     * Created once and shared by every instance, so an error code maps the same way for all auth
     * responses.
     */
    private static StatusCodeTranslator statusCodeTranslator = new AuthStatusCodeTranslator();

    public AuthJSONApiResponse(String jsonObj)
            throws SdkRuntimeException {

        super(jsonObj);
    }
    @Override
    protected StatusCodeTranslator getStatusCodeTranslator() {
        return statusCodeTranslator;
    }
}
