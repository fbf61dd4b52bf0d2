package com.vallemex.sdk.services.system;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A Web Client for ValleMex's System Service. This class is used by the {@link VallemexSystemService} on every
 * call on its API.
 */
class VallemexSystemClient extends VallemexWebServiceClient
{
    /**
     * This is null only when the client is created for validateMobileAppVersion. The other
     * requests read the endpoint or the session ID from it.
     */
    private WebSession webSession;

    /**
     * Creates a ValleMex System Client to issue various HTTP requests to the ValleMex API.
     *
     * @param webSession The session to be used for authenticating the caller.
     */
    VallemexSystemClient(WebSession webSession)
    {
        this.webSession = webSession;
    }

    /**
     * Retrieves the version number of the ValleMex SDK's Web Service's API to which this client connects.
     *
     * @return the version number of the ValleMex API.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     *          If any error occurs while making this request.
     */
    String getApiVersion() throws SdkRuntimeException
    {
        // Create the request
        HttpGet getRequest = new HttpGet(getWebSession().getApiEndpointUrl() + getUri("uri.system.version"));

        // Make the request
        String jsonResponse = makeRequest(getRequest);

        // Parse the JSON and extract the parameter
        ApiVersionResponse apiVersionResponse = new ApiVersionResponse(jsonResponse);
        // This request carries no session ID header, unlike getRemainingBandwidth, but it still
        // reads the endpoint from the session.
        return apiVersionResponse.getParsedValue();
    }

    /**
     * Validates the client's version against the version range allowed by the server.
     *
     * @param authServerEndpoint the authentication server that should handle this request.
     * @param appName the application's name.
     * @param appVersion the application's version.
     *
     * @return Application name and version information that has been validated against the server's version range.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException If any error occurs while making this request.
     */
    MobileAppVersion validateMobileAppVersion(URL authServerEndpoint, String appName, String appVersion) throws SdkRuntimeException
    {
        // The auth server URL comes from the caller rather than the session, so this call never
        // touches the web session.
        String uriStr = authServerEndpoint + getUri("uri.system.validateAppVersion");
        // Build the request by escaping the parameters and setting them in the URI builder
        URI uri;
        try
        {
            // URIBuilder escapes the values, so spaces or an ampersand in the app name or version
            // cannot split or break the query string.
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("version", appVersion).setParameter("application_name", appName);
            uri = builder.build();
        }
        catch (URISyntaxException e)
        {
            // The offending URI string becomes the message, which shows which endpoint was
            // malformed.
            throw new SdkRuntimeException(uriStr, e);
        }

        // Create the request
        HttpGet getRequest = new HttpGet(uri);

        // Make the request
        String response = makeRequest(getRequest);

        // Parse the JSON and extract the parameter
        MobileAppVersionResponse mobileAppVersionResponse = new MobileAppVersionResponse(response);
        return mobileAppVersionResponse.getParsedValue();
    }

    /**
     * Retrieves the remaining bandwidth for this user.
     *
     * @return The remaining bandwidth for this user.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException If any error occurs during this request.
     */
    Bandwidth getRemainingBandwidth() throws SdkRuntimeException
    {
        // Create the request
        HttpGet getRequest = new HttpGet(getWebSession().getApiEndpointUrl() + getUri("uri.system.bandwidth"));

        // Add the session ID in the HTTP header as this model is authenticated
        setSessionIdHeader(getRequest);

        // Make the request
        String response = makeRequest(getRequest);

        // Parse the JSON response
        BandwidthResponse bandwidthResponse = new BandwidthResponse(response);
        return bandwidthResponse.getParsedValue();
    }

    /**
     * Reads the session ID from the session on every request rather than caching it in this
     * client.
     */
    private void setSessionIdHeader(HttpMessage request)
    {
        String sessionId = getWebSession().getSessionId();
        super.setSessionIdHeader(request, sessionId);
    }

    @Override
    protected InputStream getUriPropertiesInputStream()
    {
        // The keys passed to getUri are looked up in this file. getResourceAsStream returns null
        // when the file is not on the classpath.
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/system/uri.properties");
    }

    private WebSession getWebSession()
    {
        return webSession;
    }
}
