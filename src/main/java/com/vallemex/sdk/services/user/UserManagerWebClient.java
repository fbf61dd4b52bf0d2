/*
 * Builds and sends the user-creation and user-deletion POST requests. Each createUser overload
 * appends a path, looked up by key through getUri, to the caller's endpoint. It then posts UTF-8
 * URL-encoded form fields and returns the parsed value of a BooleanResponse built from the JSON
 * reply and "reason". The overloads differ only in the URI key and in whether names, email and
 * password or a social token are sent. deleteUser instead posts no form body to the session's API
 * endpoint and identifies the account by a session ID header.
 */
package com.vallemex.sdk.services.user;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.MobileUserType;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to Zero PC's user-related functions.
 * <p>
 * This client is used by the UserManagementService to perform create and delete operations for an user.
 */
class UserManagerWebClient extends VallemexWebServiceClient {

    /**
     * Sends first name, last name, email and password along with the shared account and device
     * fields. If setAccountType(null) was called, the toString call on the account type throws
     * NullPointerException before any request is made.
     */
    boolean createUser(URL authServerEndpoint, DetailedUserCreationParams userCreationParams) throws SdkRuntimeException {
        // Create the request
        String url = authServerEndpoint.toString() + getUri("uri.user.create");
        HttpPost postRequest = new HttpPost(url);
        // Set the params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("firstName", userCreationParams.getFirstName()));
        formParams.add(new BasicNameValuePair("lastName", userCreationParams.getLastName()));
        formParams.add(new BasicNameValuePair("email", userCreationParams.getEmailAddress()));
        formParams.add(new BasicNameValuePair("password", userCreationParams.getPassword()));
        formParams.add(new BasicNameValuePair("accountType", userCreationParams.getAccountType().toString()));
        formParams.add(new BasicNameValuePair("deviceType", userCreationParams.getClientDeviceType().toString()));
        // The mobile user type defaults to OTHER, so by default no mobileUserType field is sent;
        // any other value is added as its toString form.
        if (userCreationParams.getMobileUserType() !=MobileUserType.OTHER)
            formParams.add(new BasicNameValuePair("mobileUserType", userCreationParams.getMobileUserType().toString()));

        UrlEncodedFormEntity requestEntity;
        try {
            // UTF-8 is a charset every JVM must support, so this catch is not expected to run. If
            // it did, the error would be rethrown as EncodingException naming the charset.
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);

        // Make the request
        String json = makeRequest(postRequest);
        // The raw reply and the "reason" key name go to BooleanResponse, and its parsed value
        // becomes this method's result.
        return new BooleanResponse(json, "reason").getParsedValue();
    }

    /**
     * Uses the "uri.user.create.fb" key and sends the token instead of personal fields; the form
     * keeps the same encoding and optional mobileUserType handling.
     */
    boolean createUser(URL authServerEndpoint, FacebookUserCreationParams userCreationParams) throws SdkRuntimeException {
        // Create the request
        String url = authServerEndpoint.toString() + getUri("uri.user.create.fb");
        HttpPost postRequest = new HttpPost(url);
        // Set the params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("accountType", userCreationParams.getAccountType().toString()));
        formParams.add(new BasicNameValuePair("deviceType", userCreationParams.getClientDeviceType().toString()));
        // The token is sent as its toString form; a null token throws NullPointerException before
        // the request is sent.
        formParams.add(new BasicNameValuePair("token", userCreationParams.getToken().toString()));
        if (userCreationParams.getMobileUserType() !=MobileUserType.OTHER)
            formParams.add(new BasicNameValuePair("mobileUserType", userCreationParams.getMobileUserType().toString()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);

        // Make the request
        String json = makeRequest(postRequest);
        return new BooleanResponse(json, "reason").getParsedValue();
    }

    /**
     * Same as the Facebook variant apart from the "uri.user.create.google" key and the Google
     * token type.
     */
    boolean createUser(URL authServerEndpoint, GoogleUserCreationParams userCreationParams) throws SdkRuntimeException {
        // Create the request
        String url = authServerEndpoint.toString() + getUri("uri.user.create.google");
        HttpPost postRequest = new HttpPost(url);
        // Set the params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("accountType", userCreationParams.getAccountType().toString()));
        formParams.add(new BasicNameValuePair("deviceType", userCreationParams.getClientDeviceType().toString()));
        formParams.add(new BasicNameValuePair("token", userCreationParams.getToken().toString()));
        if (userCreationParams.getMobileUserType() !=MobileUserType.OTHER)
            formParams.add(new BasicNameValuePair("mobileUserType", userCreationParams.getMobileUserType().toString()));

        UrlEncodedFormEntity requestEntity;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);

        // Make the request
        String json = makeRequest(postRequest);
        return new BooleanResponse(json, "reason").getParsedValue();
    }

    /**
     * Sends a request to the ValleMex Cloud to delete the user connected with the account.
     *
     * @param webSession The webSession identifying this account uniquely.
     * @return <code>true</code> if the user was successfully deleted.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    boolean deleteUser(WebSession webSession) throws SdkRuntimeException {

        // Unlike createUser, the base URL comes from the session's API endpoint rather than a
        // caller-supplied auth server URL.
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl() + getUri("uri.user.delete"));
        setSessionIdHeader(postRequest, webSession.getSessionId());

        // Make the request
        String json = makeRequest(postRequest);
        return new BooleanResponse(json, "reason").getParsedValue();
    }

    /**
     * Supplies the user package's uri.properties from the classpath, where the "uri.user.*" keys
     * are looked up; getResourceAsStream returns null if that resource is absent.
     */
    @Override
    protected InputStream getUriPropertiesInputStream() {
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/user/uri.properties");
    }
}
