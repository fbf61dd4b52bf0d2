/*
 * Holds whether an upload passed its precheck and, for a failed one, the reason. errorMessage
 * stays empty unless the two-argument constructor sets it.
 */
package com.vallemex.sdk.services.filesystem;

public class UploadPrecheckResult {
    private String errorMessage = "";
    private boolean uploadValid;

    public UploadPrecheckResult(boolean uploadValid) {
        this.uploadValid = uploadValid;
    }

    public UploadPrecheckResult(boolean uploadValid, String errorMessage) {
        this(uploadValid);
        this.errorMessage = errorMessage;
    }

    public boolean isUploadValid() {
        return uploadValid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
