package com.vallemex.sdk.services.system;

import org.json.simple.JSONObject;

/**
 * This class is returned by the
 * {@link VallemexSystemService#validateMobileAppVersion(java.net.URL, String, String)} API call.
 */
public class MobileAppVersion
{
    private String versionStatus;
    private String serverMessage;

    public MobileAppVersion(String versionStatus, String serverMessage)
    {
        this.versionStatus = versionStatus;
        this.serverMessage = serverMessage;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * Parses the JSON object into a MobileAppVersion object.
     *
     * @param jObj The JSON object returned by the ValleMex Cloud.
     *
     * @return The MobileAppVersion corresponding to the given JSON object.
     */
    static MobileAppVersion fromJSON(JSONObject jObj)
    {

        // The server's action_keyword and message_text keys become versionStatus and
        // serverMessage. An absent key leaves that field null rather than failing.
        String versionStatus = (String) jObj.get("action_keyword");
        String serverMessage = (String) jObj.get("message_text");
        return new MobileAppVersion(versionStatus, serverMessage);
    }


    @Override
    public String toString() {
        return "MobileAppVersion{" +
                "versionStatus='" + versionStatus + '\'' +
                ", serverMessage='" + serverMessage + '\'' +
                '}';
    }
}
