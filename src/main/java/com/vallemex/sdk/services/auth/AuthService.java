package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.FacebookLoginToken;
import com.vallemex.sdk.core.auth.GoogleLoginToken;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;

/**
 * Login calls go to the auth server endpoint given here. Logout and token calls go to the API
 * endpoint stored in the WebSession that login returned.
 */
public class AuthService {

    // Client specific login parameters
    private URL authServerEndpoint;
    private ClientDevice clientDevice;

    private AuthWebClient authWebClient;

    public AuthService(URL authServerEndpoint, ClientDevice clientDevice) {
        this.authServerEndpoint = authServerEndpoint;
        this.clientDevice = clientDevice;
        // One web client per service, reused for every call.
        this.authWebClient = new AuthWebClient();
    }

    /**
     * Performs a login operation on the specified authentication server. The returned
     * WebSession contains a sessionId that can be used in subsequent service invocations and
     * the server url on which the services should be invoked.
     *
     * @param credentials user credentials for login
     *
     * @return the web session created by the server as a result of the login operation.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public WebSession login(VallemexCredentials credentials) throws SdkRuntimeException {
        return getAuthWebClient().login(getAuthServerEndpoint(), getClientDevice(), credentials);
    }

    /**
     * Performs a login operation using a Facebook login token.
     * @param facebookLoginToken
     * @throws SdkRuntimeException
     */
    public WebSession login(FacebookLoginToken facebookLoginToken) throws SdkRuntimeException {
        return getAuthWebClient().login(getAuthServerEndpoint(), getClientDevice(), facebookLoginToken);
    }

    /**
     * Performs a login operation using a Google login token.
     * @param googleLoginToken
     * @throws SdkRuntimeException
     */
    public WebSession login(GoogleLoginToken googleLoginToken) throws SdkRuntimeException {
        return getAuthWebClient().login(getAuthServerEndpoint(), getClientDevice(), googleLoginToken);
    }

    /**
     * Logs out on the server and invalidates the supplied webSession.
     *
     * @param webSession
     * @return true if successful.
     */
    public boolean logout(WebSession webSession) {
        // Returns true or throws. The session is invalidated only after the server reports
        // success.
        return getAuthWebClient().logout(webSession);
    }

    public VallemexLoginToken getLoginToken(WebSession webSession) throws SdkRuntimeException {
        // Needs a session returned by one of the login methods.
        return getAuthWebClient().getLoginToken(webSession);
    }

    private AuthWebClient getAuthWebClient() {
        return authWebClient;
    }

    public URL getAuthServerEndpoint() {
        return authServerEndpoint;
    }

    public ClientDevice getClientDevice() {
        return clientDevice;
    }
}
