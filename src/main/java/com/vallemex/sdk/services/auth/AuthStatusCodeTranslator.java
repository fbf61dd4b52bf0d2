/*
 * Maps the auth-specific error code 04.001 to OAuthSessionNotFoundException and leaves every other
 * code to the inherited translation.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.services.auth.exception.OAuthSessionNotFoundException;

class AuthStatusCodeTranslator extends StatusCodeTranslator {

    @Override
    protected SdkRuntimeException translateStatusCode(String errorCode, String detailedMessage) {
        // With the literal on the left, a null errorCode makes equals return false, so it falls
        // through instead of throwing here.
        if ("04.001".equals(errorCode)) {
            return new OAuthSessionNotFoundException(detailedMessage);
        } else {
            return super.translateStatusCode(errorCode, detailedMessage);
        }
    }

}
