/*
 * Turns the version reply into a String: the constructor hands the raw JSON text to the base
 * class, and parseResponse reads the "version" key.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Models the response from the {@link VallemexSystemClient#getApiVersion()} request.
 */
class ApiVersionResponse extends VallemexJSONApiResponse<String>
{
    public ApiVersionResponse(String jsonObj)
    {
        super(jsonObj);
    }

    protected String parseResponse(JSONObject jsonObject)
    {
        // Yields null when the key is absent; a non-string value throws ClassCastException.
        return (String)jsonObject.get("version");
    }
}
