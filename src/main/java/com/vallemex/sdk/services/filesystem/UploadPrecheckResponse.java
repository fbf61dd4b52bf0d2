/*
 * Turns a precheck reply into an UploadPrecheckResult, reporting an error status as an invalid
 * result rather than as an exception.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class UploadPrecheckResponse extends FsJSONApiResponse<UploadPrecheckResult>{

    private boolean isError;

    public UploadPrecheckResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    public void checkForError() throws SdkRuntimeException {
        // Only records the error. parseResponse reads this flag, so the check must run before it
        // for the error to show.
        if (getStatusCodeTranslator().isError(getStatusCode())) {
            isError = true;
        }
    }

    @Override
    protected UploadPrecheckResult parseResponse(JSONObject jsonObject) {
        return !isError ? new UploadPrecheckResult(true) : new UploadPrecheckResult(false,getReason());
    }
}
