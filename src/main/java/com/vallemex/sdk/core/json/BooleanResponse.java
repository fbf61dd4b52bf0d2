/*
 * Reads one named field of a JSON API response as a Boolean, accepting booleans, the strings OK,
 * TRUE or YES in any case, and numbers. Callers may supply their own status-code translator, with
 * the inherited one as the fallback.
 */
package com.vallemex.sdk.core.json;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

public class BooleanResponse extends VallemexJSONApiResponse<Boolean> {

    /**
     * The constructor, which runs after this initializer, replaces this value, so a null argument
     * leaves it null and getStatusCodeTranslator then supplies the inherited one.
     */
    private StatusCodeTranslator statusCodeTranslator = super.getStatusCodeTranslator();
    private String fieldName;

    public BooleanResponse(String jsonObj, String fieldName, StatusCodeTranslator statusCodeTranslator) {
        super(jsonObj);
        this.fieldName = fieldName;
        this.statusCodeTranslator = statusCodeTranslator;
        // Runs after fieldName is set, because parseResponse reads it.
        parse();
    }

    public BooleanResponse(String jsonObj, String fieldName) {
        this(jsonObj, fieldName, null);
    }

    @Override
    protected Boolean parseResponse(JSONObject jsonObject) {
        Object jsonValue = jsonObject.get(fieldName);
        Boolean value = null;
        if (jsonValue instanceof Boolean) {
            value = (Boolean)jsonValue;
        } else if (jsonValue instanceof String) {
            value = "OK".equalsIgnoreCase((String)jsonValue) || "TRUE".equalsIgnoreCase((String)jsonValue)
                    || "YES".equalsIgnoreCase((String) jsonValue);
        } else if (jsonValue instanceof Number) {
            // The value is truncated first, so 0.7 becomes 0 and gives false, while 2 or -1 give
            // true.
            value = ((Number)jsonValue).intValue() == 0 ? false : true;
        }

        if (value == null) throw new IllegalArgumentException("unknown value type" + jsonValue);

        return value;
    }

    protected StatusCodeTranslator getStatusCodeTranslator() {
        return statusCodeTranslator != null ? statusCodeTranslator : super.getStatusCodeTranslator();
    }
}
