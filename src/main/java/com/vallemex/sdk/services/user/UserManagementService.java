package com.vallemex.sdk.services.user;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;

/**
 * Service class containing user management operations.
 */
public class UserManagementService {

    private UserManagerWebClient userManagerWebClient;

    /**
     * The web client holds no session, so one service instance can serve any auth endpoint passed
     * with each call.
     */
    public UserManagementService() {
        this.userManagerWebClient = new UserManagerWebClient();
    }

    /**
     * Sends a request to the ValleMex Cloud to create a new user
     *
     * @param authServerEndpoint   the authentication server that should handle this request
     * @param userCreationParams the user creation parameters.
     * @return <code>true</code> if the user was successfully created.
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    public boolean createUser(URL authServerEndpoint, DetailedUserCreationParams userCreationParams) throws SdkRuntimeException {
        return getUserManagerWebClient().createUser(authServerEndpoint, userCreationParams);
    }

    /**
     * The social variants send a provider token in place of name, email and password, each to its
     * own creation URI.
     */
    public boolean createUser(URL authServerEndpoint, FacebookUserCreationParams userCreationParams) throws SdkRuntimeException {
        return getUserManagerWebClient().createUser( authServerEndpoint, userCreationParams);
    }

    public boolean createUser(URL authServerEndpoint, GoogleUserCreationParams userCreationParams) throws SdkRuntimeException {
        return getUserManagerWebClient().createUser(authServerEndpoint, userCreationParams);
    }

    /**
     * @param webSession the {@link WebSession} with the user to be deleted.
     * @return <code>true</code> if the user was deleted successfully
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException
     */
    boolean deleteUser(WebSession webSession) throws SdkRuntimeException {
        // This method is package-private. The session supplies both the API endpoint and the
        // session ID for the delete request.
        return getUserManagerWebClient().deleteUser(webSession);
    }

    private UserManagerWebClient getUserManagerWebClient() {
        return userManagerWebClient;
    }
}
