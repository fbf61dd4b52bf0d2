/*
 * Builds the HTTP requests for the authentication service and parses their JSON replies. Logins
 * post form data to the auth server endpoint and turn the reply into a WebSessionImpl whose API
 * endpoint is the server_url the reply names. Every later call, from logout to the OAuth
 * operations, goes to that API endpoint with the session id set as a header. Replies such as
 * LoginResponse and StatusCodeResponse are built on AuthJSONApiResponse, so their error codes pass
 * through AuthStatusCodeTranslator.
 */
package com.vallemex.sdk.services.auth;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.FacebookLoginToken;
import com.vallemex.sdk.core.auth.GoogleLoginToken;
import com.vallemex.sdk.core.auth.LoginToken;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.core.client.User;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.exception.UncheckedIOException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.util.StringUtils;
import com.vallemex.sdk.core.util.UrlUtils;
import com.vallemex.sdk.services.auth.exception.OAuthSessionNotFoundException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class AuthWebClient extends VallemexWebServiceClient {

    WebSession login(URL authServerEndpoint, ClientDevice clientDevice, VallemexCredentials credentials)
            throws SdkRuntimeException {

        // Posts username, password and device as a UTF-8 form to the auth server endpoint rather
        // than a session URL, since no session exists yet.
        String serverResponse = makeCredentialsLoginRequest(authServerEndpoint, credentials, clientDevice);

        // The constructor parses the reply at once, filling session_id, server_url and
        // account_type.
        LoginResponse response = new LoginResponse(serverResponse);

        String sessionId = response.getSessionId();
        // server_url becomes the base of every later call for this session, and a malformed value
        // surfaces as SdkRuntimeException from UrlUtils.
        URL apiEndpointUrl = UrlUtils.toURL(response.getServerUrl());
        // A credentials login reply carries no name or email here, so the user name comes from the
        // credentials and the email is left empty.
        User user = new User(credentials.getUserName(), "", response.getAccountType());

        return new WebSessionImpl(sessionId, apiEndpointUrl, user);
    }

    WebSession login(URL authServerEndpoint, ClientDevice clientDevice, FacebookLoginToken fbLoginToken)
            throws SdkRuntimeException {

        // The endpoint and the relative path are joined by plain string concatenation, so any
        // separator between them must come from one of the two values.
        String url = authServerEndpoint.toString() + getUri("uri.auth.facebookLogin");
        String serverJsonResponse = makeTokenLoginRequest(url, fbLoginToken, clientDevice);

        // Unlike the credentials path, this reply also carries user_name and user_email, which
        // fill the User below.
        FacebookLoginResponse response = new FacebookLoginResponse(serverJsonResponse);

        String sessionId = response.getSessionId();
        URL apiEndpointUrl = UrlUtils.toURL(response.getServerUrl());
        User user = new User(response.getUserName(), response.getUserEmail(), response.getAccountType());
        return new WebSessionImpl(sessionId, apiEndpointUrl, user);
    }

    WebSession login(URL authServerEndpoint, ClientDevice clientDevice, GoogleLoginToken googleLoginToken)
            throws SdkRuntimeException {

        // Same flow as the Facebook login, differing only in the path key and the response class.
        String url = authServerEndpoint.toString() + getUri("uri.auth.googleLogin");
        String serverJsonResponse = makeTokenLoginRequest(url, googleLoginToken, clientDevice);

        GoogleLoginResponse response = new GoogleLoginResponse(serverJsonResponse);

        String sessionId = response.getSessionId();
        URL apiEndpointUrl = UrlUtils.toURL(response.getServerUrl());
        User user = new User(response.getUserName(), response.getUserEmail(), response.getAccountType());
        return new WebSessionImpl(sessionId, apiEndpointUrl, user);
    }

    boolean logout(WebSession session) throws SdkRuntimeException {
        // Sent to the session's API endpoint rather than to the auth server.
        HttpPost postRequest = new HttpPost(session.getApiEndpointUrl()
                + getUri("uri.auth.logout"));

        setSessionIdHeader(postRequest, session.getSessionId());

        String json = makeRequest(postRequest);

        VallemexJSONApiResponse resp = new StatusCodeResponse(json);
        // If this throws, the exception propagates before the invalidation below, so a failed
        // logout leaves the session untouched. Returning at all means true.
        resp.checkForError();

        // Invalidate the session
        session.invalidate();

        return true;
    }

    VallemexLoginToken getLoginToken(WebSession webSession) throws SdkRuntimeException {
        HttpGet getRequest = new HttpGet(webSession.getApiEndpointUrl()
                + getUri("uri.user.loginToken"));

        setSessionIdHeader(getRequest, webSession.getSessionId());

        String response = makeRequest(getRequest);
        TokenResponse tokenResponse = new TokenResponse(response);

        // Returns whatever TokenResponse parsed from the reply. No separate checkForError call is
        // made here.
        return tokenResponse.getParsedValue();
    }

    ServiceOAuthSession getServiceOAuthURL(WebSession webSession, String serviceName, String sessionName) {

        String uriStr = webSession.getApiEndpointUrl() + getUri("uri.auth.oauth.open");
        URI uri;
        try {
            // URIBuilder encodes the query values on build, so a service name containing spaces or
            // ampersands reaches the server as one parameter.
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("serviceName", serviceName);
            // When StringUtils.isEmpty reports sessionName empty, it is left out of the query
            // rather than sent blank.
            if (!StringUtils.isEmpty(sessionName)) builder.setParameter("sessionName", sessionName);
            uri = builder.build();
        } catch (URISyntaxException e) {
            // The unparseable URI string becomes the message of the unchecked exception.
            throw new SdkRuntimeException(uriStr, e);
        }
        HttpGet getRequest = new HttpGet(uri);

        setSessionIdHeader(getRequest, webSession.getSessionId());

        String jsonResponse = makeRequest(getRequest);

        ServiceOAuthSessionResponse response = new ServiceOAuthSessionResponse(jsonResponse);

        return response.getServiceOAuthSession();
    }

    ServiceOAuthSessionStatus getServiceOAuthSessionStatus(WebSession webSession, String serviceName) {

        String uriStr = webSession.getApiEndpointUrl() + getUri("uri.auth.oauth.status");
        URI uri;
        try {
            // Same request shape as getServiceOAuthURL, but with only serviceName in the query.
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("serviceName", serviceName);
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }
        HttpGet getRequest = new HttpGet(uri);

        setSessionIdHeader(getRequest, webSession.getSessionId());

        String jsonResponse = makeRequest(getRequest);

        ServiceOAuthSessionStatusResponse response =
                new ServiceOAuthSessionStatusResponse(jsonResponse);

        return response.getServiceOAuthSessionStatus();
    }

    boolean cancelServiceOAuthSession(WebSession webSession, String serviceName)
            throws SdkRuntimeException {

        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + getUri("uri.auth.oauth.cancel"));

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("serviceName", serviceName));

        UrlEncodedFormEntity requestEntity = null;
        try {
            // Unlike the GET calls, serviceName travels in a UTF-8 form body, and
            // UnsupportedEncodingException is wrapped as EncodingException.
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        setSessionIdHeader(postRequest, webSession.getSessionId());
        postRequest.setEntity(requestEntity);

        String jsonResponse = makeRequest(postRequest);

        // Held as AuthJSONApiResponse, so its errors go through AuthStatusCodeTranslator and code
        // 04.001 arrives as OAuthSessionNotFoundException.
        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        boolean success = false;
        try {
            response.checkForError();
            success = true;
        } catch (OAuthSessionNotFoundException e) {
            // Ignore
        }
        // False only when the server reports no such OAuth session, so cancelling an absent
        // session is not an error. Any other error propagates from checkForError.
        return success;
    }

    void confirmFlickrOAuth(WebSession webSession) throws SdkRuntimeException {
        // Posts with no body, so only the session header identifies the caller.
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + getUri("uri.auth.oauth.flickr"));

        setSessionIdHeader(postRequest, webSession.getSessionId());

        String jsonResponse = makeRequest(postRequest);

        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        // Any reported error is thrown here, and a normal return means checkForError found none.
        response.checkForError();
    }

    void removeOAuthData(WebSession webSession, String serviceName, Integer sessionId) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + getUri("uri.auth.oauth.clear"));

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("serviceName", serviceName));
        // sessionId is optional: when null, only serviceName is sent; otherwise it is sent as
        // decimal text, e.g. 42 as "42".
        if (sessionId != null) {
            formParams.add(new BasicNameValuePair("sessionId", sessionId.toString()));
        }

        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        setSessionIdHeader(postRequest, webSession.getSessionId());
        postRequest.setEntity(requestEntity);

        String jsonResponse = makeRequest(postRequest);

        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        response.checkForError();
    }

    private String makeCredentialsLoginRequest(URL authServerEndpoint, VallemexCredentials credentials,
                                              ClientDevice clientDevice) throws UncheckedIOException {

        HttpPost postRequest = new HttpPost(authServerEndpoint.toString() + getUri("uri.auth.login"));

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("username", credentials.getUserName()));
        formParams.add(new BasicNameValuePair("password", credentials.getPassword()));
        // The device is sent in its toString form, so that text is what the server receives.
        formParams.add(new BasicNameValuePair("device", clientDevice.toString()));

        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        return makeRequest(postRequest);
    }

    private String makeTokenLoginRequest(String url, LoginToken loginToken, ClientDevice clientDevice)
            throws UncheckedIOException {

        HttpPost postRequest = new HttpPost(url);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        // Any LoginToken subtype works here, because only its token string and the device are
        // posted.
        formParams.add(new BasicNameValuePair("token", loginToken.getToken()));
        formParams.add(new BasicNameValuePair("device", clientDevice.toString()));

        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);

        return makeRequest(postRequest);
    }

    @Override
    protected InputStream getUriPropertiesInputStream() {
        // Loaded through the class loader by its package path, and getResourceAsStream returns
        // null if the resource is missing.
        return this.getClass().getClassLoader().getResourceAsStream(
                "com/vallemex/sdk/services/auth/uri.properties");
    }
}
