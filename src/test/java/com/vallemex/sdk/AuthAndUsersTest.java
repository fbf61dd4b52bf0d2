/*
 * Exercises sign-in, sign-out and user creation against the loopback server from CloudTestBase,
 * whose @Before has already logged a fresh user into session before each test here.
 */
package com.vallemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallemex.sdk.core.auth.FacebookLoginToken;
import com.vallemex.sdk.core.auth.GoogleLoginToken;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.services.auth.VallemexCredentials;
import com.vallemex.sdk.services.messaging.MessageSelectionCriteria;
import com.vallemex.sdk.services.messaging.MessagingService;
import com.vallemex.sdk.services.user.DetailedUserCreationParams;
import com.vallemex.sdk.services.user.FacebookUserCreationParams;
import com.vallemex.sdk.services.user.GoogleUserCreationParams;
import com.vallemex.sdk.services.user.UserManagementService;

import org.junit.Test;

/**
 * S1 sign in and out, S7 users.
 */
public class AuthAndUsersTest extends CloudTestBase {

    @Test
    public void signInGetTokenAndSignOut() {
        // The API endpoint must be the server's base URL plus /api, and logout must clear the
        // session id.
        assertNotNull(session.getSessionId());
        assertEquals(server.baseUrl() + "/api", session.getApiEndpointUrl().toString());
        assertFalse(auth().getLoginToken(session).getToken().isEmpty());

        assertTrue(auth().logout(session));
        assertNull(session.getSessionId());
    }

    /**
     * Login with an empty password is expected to throw SdkRuntimeException.
     */
    @Test(expected = SdkRuntimeException.class)
    public void anEmptyPasswordIsRefused() {
        auth().login(new VallemexCredentials("someone", ""));
    }

    @Test
    public void createdUsersSignInWithTheirTokens() {
        UserManagementService users = new UserManagementService();
        // All three creation forms go to the same /login endpoint and must each return true.
        assertTrue(users.createUser(authEndpoint, new DetailedUserCreationParams("Ana", "Ruiz", "ana@example.org", "pw")));
        assertTrue(users.createUser(authEndpoint, new FacebookUserCreationParams(new FacebookLoginToken("fb-token"))));
        assertTrue(users.createUser(authEndpoint, new GoogleUserCreationParams(new GoogleLoginToken("g-token"))));

        // Logging in with the tokens used at creation must yield two sessions with different ids.
        WebSession fb = auth().login(new FacebookLoginToken("fb-token"));
        WebSession google = auth().login(new GoogleLoginToken("g-token"));
        assertNotNull(fb.getSessionId());
        assertFalse(fb.getSessionId().equals(google.getSessionId()));
        // each token has its own data
        new MessagingService(fb).addUserMessage(new com.vallemex.sdk.services.messaging.Message("hi",
                com.vallemex.sdk.services.messaging.MessageType.INFO));
        // Criteria with every part null select all messages, so zero here means the message added
        // through the Facebook session is invisible to the Google one.
        assertEquals(0, new MessagingService(google).getUserMessages(new MessageSelectionCriteria(null, null, null)).size());
    }

    @Test(expected = SdkRuntimeException.class)
    public void aSecondUserWithTheSameEmailIsRefused() {
        UserManagementService users = new UserManagementService();
        // Both calls use the same email; the test passes once either call throws
        // SdkRuntimeException.
        users.createUser(authEndpoint, new DetailedUserCreationParams("Bo", "Li", "bo@example.org", "pw"));
        users.createUser(authEndpoint, new DetailedUserCreationParams("Bo", "Li", "bo@example.org", "pw"));
    }
}
