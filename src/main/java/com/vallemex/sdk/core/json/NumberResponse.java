/*
 * Reads one named field of a JSON API response as a Number, with an optional status-code
 * translator that falls back to the inherited one when null.
 */
package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * An API response where the only piece of data returned by the server
 * is a number.
 *
 */
public class NumberResponse extends VallemexJSONApiResponse<Number> {

    private String fieldName;
    private StatusCodeTranslator statusCodeTranslator;

    public NumberResponse(String jsonObj, String fieldName) {
        this(jsonObj, fieldName, null);
    }

    public NumberResponse(String jsonObj, String fieldName, StatusCodeTranslator statusCodeTranslator) {
        super(jsonObj);

        this.fieldName = fieldName;
        this.statusCodeTranslator = statusCodeTranslator;
        // Runs after fieldName is set, because parseResponse reads it.
        parse();
    }

    @Override
    protected Number parseResponse(JSONObject jsonObject) {
            // Gives null when the field is absent and throws ClassCastException when the field
            // holds a non-numeric value.
            return (Number)jsonObject.get(fieldName);
    }

    protected StatusCodeTranslator getStatusCodeTranslator() {
        return statusCodeTranslator != null ? statusCodeTranslator : super.getStatusCodeTranslator();
    }
}
