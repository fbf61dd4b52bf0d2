/*
 * Reads one named field of a JSON API response as a String.
 */
package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

public class StringResponse extends VallemexJSONApiResponse<String> {

    private String value;
    private String fieldName;

    public StringResponse(String jsonObj, String fieldName) {
        super(jsonObj);
        this.fieldName = fieldName;
        parse();
    }

    @Override
    protected String parseResponse(JSONObject jsonObject) {
        // An absent field yields null, and a non-string value throws ClassCastException.
        value = (String)jsonObject.get(fieldName);
        return value;
    }

}
