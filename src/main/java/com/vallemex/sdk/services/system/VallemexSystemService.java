package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;

/**
 * The ValleMex service for all operations on the System.
 */
public class VallemexSystemService
{
    /**
     * Bound to one session for the life of the service. The static validateMobileAppVersion does
     * not use it.
     */
    private VallemexSystemClient vallemexSystemClient;

    /**
     * Creates a ValleMex System Service with the given credentials to interact with the ValleMex Cloud Services.
     * {@code

        WebSession webSession = ...;

        // Create the ValleMex system service
        VallemexSystemService systemService = new VallemexSystemService(webSession);
     * }
     *
     * @param webSession The web session to be used for authenticating calls used by this service.
     */
    public VallemexSystemService(WebSession webSession)
    {
        this.vallemexSystemClient = new VallemexSystemClient(webSession);
    }

    /**
     * Retrieves the current version number for ValleMex Web Service.
     *
     * @return A string that contains the current version number for ValleMex Web Service.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     *          If any error occurs while requesting the API version.
     */
    public String getApiVersion() throws SdkRuntimeException
    {
        return getVallemexSystemClient().getApiVersion();
    }

    /**
     * Returns the remaining bandwidth.
     * {@code

        WebSession webSession = ...;

        // Create the service
        VallemexSystemService systemService = new VallemexSystemService(webSession);

        Bandwidth bw = systemService.getRemainingBandwidth();

        // Do something with the response.
     * }
     *
     * @return The remaining bandwidth.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException If any error occurs during this request.
     */
    public Bandwidth getRemainingBandwidth() throws SdkRuntimeException
    {
        // This is an authenticated call, so the session must carry a session ID for the header.
        return getVallemexSystemClient().getRemainingBandwidth();
    }

    public VallemexSystemClient getVallemexSystemClient()
    {
        return this.vallemexSystemClient;
    }

    /**
     * Validates the client's version against the version range allowed by the server.
     *
     * @return Application name and version information that has been validated against the server's version range.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException If any error occurs during this request.
     */
    public static MobileAppVersion validateMobileAppVersion(URL authServerEndpoint, String appName, String appVersion) throws SdkRuntimeException {
        // Since this call is not stateful, we can create one here instead of passing it as a parameter.
        VallemexSystemClient vallemexSystemClient = new VallemexSystemClient(null);
        // The client gets a null session, which works only because validateMobileAppVersion never
        // reads it. Any other method on this client would throw NullPointerException.
        return vallemexSystemClient.validateMobileAppVersion(authServerEndpoint, appName, appVersion);
    }
}
