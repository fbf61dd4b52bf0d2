package com.vallemex.sdk.core.http;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.ParsingException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * A JSON reply of the API: the envelope ("status", "reason") and a value that subclasses read in
 * parseResponse. The text is parsed once, on parse() or on the first getParsedValue().
 */
public abstract class VallemexJSONApiResponse<T> {

    private final String json;
    private JSONObject jsonObject;
    private String statusCode;
    private String reason;
    private boolean parsed;
    private T parsedValue;

    protected VallemexJSONApiResponse(String json) {
        this.json = json;
    }

    protected final void parse() {
        if (parsed) {
            return;
        }
        parsed = true;
        readEnvelope();
        checkForError();
        parsedValue = parseResponse(jsonObject);
    }

    public T getParsedValue() {
        parse();
        return parsedValue;
    }

    protected abstract T parseResponse(JSONObject jsonObject);

    protected StatusCodeTranslator getStatusCodeTranslator() {
        return new StatusCodeTranslator();
    }

    public void checkForError() {
        readEnvelope();
        StatusCodeTranslator translator = getStatusCodeTranslator();
        if (translator.isError(statusCode)) {
            throw translator.translate(statusCode, reason);
        }
    }

    protected String getStatusCode() {
        return statusCode;
    }

    protected String getReason() {
        return reason;
    }

    private void readEnvelope() {
        if (jsonObject != null) {
            return;
        }
        try {
            jsonObject = (JSONObject) new JSONParser().parse(json);
        } catch (Exception e) {
            throw new ParsingException(json, e);
        }
        statusCode = (String) jsonObject.get("status");
        // "reason" may be a word, a boolean or a number (BooleanResponse reads all three)
        Object reasonValue = jsonObject.get("reason");
        reason = reasonValue == null ? null : String.valueOf(reasonValue);
    }
}
