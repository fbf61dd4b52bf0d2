/*
 * Wraps the app-version check reply: the raw JSON text goes to the base class, and parseResponse
 * delegates to MobileAppVersion.fromJSON, which reads the action keyword and message text.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Models the response from the
 * {@link VallemexSystemService#validateMobileAppVersion(java.net.URL, String, String)} request.
 */
class MobileAppVersionResponse extends VallemexJSONApiResponse<MobileAppVersion>
{
    public MobileAppVersionResponse(String jsonObj)
    {
        super(jsonObj);
    }

    @Override
    protected MobileAppVersion parseResponse(JSONObject jsonObject)
    {
        return MobileAppVersion.fromJSON(jsonObject);
    }
}
