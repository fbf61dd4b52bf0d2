/*
 * Runs one loopback server per test class: @BeforeClass starts it and derives the /login endpoint,
 * @AfterClass stops it, and signIn gives every test its own session.
 */
package com.vallemex.sdk;

import cloudstub.CloudServer;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.services.auth.AuthService;
import com.vallemex.sdk.services.auth.VallemexCredentials;

import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the cloud replacement on loopback and signs a fresh user in before each test.
 */
public abstract class CloudTestBase {

    protected static CloudServer server;
    protected static URL authEndpoint;
    /**
     * Static in this base class, so the counter is shared by all subclasses in one JVM and each
     * signIn logs in under a new name such as user1, user2.
     */
    private static int users;
    protected WebSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is why the endpoint is built from baseUrl
        // rather than a fixed address.
        server = new CloudServer("127.0.0.1", 0, null, null);
        authEndpoint = new URL(server.baseUrl() + "/login");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a new AuthService on each call, so tests can call it freely.
     */
    protected static AuthService auth() {
        return new AuthService(authEndpoint, new ClientDevice("test-device", "test-app"));
    }

    @Before
    public void signIn() {
        session = auth().login(new VallemexCredentials("user" + (++users), "secret"));
    }
}
