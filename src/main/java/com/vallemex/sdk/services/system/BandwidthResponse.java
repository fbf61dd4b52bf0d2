/*
 * Wraps the bandwidth reply: the raw JSON text goes to the base class, and parseResponse delegates
 * to Bandwidth.fromJSON, which accepts a numeric or "unlimited" quota.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Models the response from the {@link com.vallemex.sdk.services.system.VallemexSystemClient#getRemainingBandwidth()} request.
 */
class BandwidthResponse extends VallemexJSONApiResponse<Bandwidth>
{
    public BandwidthResponse(String jsonObj)
    {
        super(jsonObj);
    }

    protected Bandwidth parseResponse(JSONObject jsonObject)
    {
        return Bandwidth.fromJSON(jsonObject);
    }
}
