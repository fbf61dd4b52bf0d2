/*
 * Checks two things. HttpUrlUtil.getFullUrl joins scheme, host and port, and leaves the port out
 * only when it is the default for that scheme. Validator.isValidURL accepts http and https
 * addresses with a host, and rejects an empty host, another scheme, a space in the host, or a host
 * that starts with a hyphen.
 */
package com.zaldania.media.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallemex.core.util.Validator;

import org.junit.Test;

/**
 * How a saved server's address is checked and written out (A2, A3, A5).
 */
public class ServerAddressTest {

    @Test
    public void theDefaultPortOfTheProtocolIsLeftOut() {
        assertEquals("http://nas", HttpUrlUtil.getFullUrl("http://", "nas", "80"));
        assertEquals("https://nas", HttpUrlUtil.getFullUrl("https://", "nas", "443"));
        assertEquals("https://nas:80", HttpUrlUtil.getFullUrl("https://", "nas", "80"));
        assertEquals("http://10.0.0.2:8282", HttpUrlUtil.getFullUrl("http://", "10.0.0.2", "8282"));
    }

    @Test
    public void onlyHttpUrlsWithAHostAreValid() {
        assertTrue(Validator.isValidURL("http://192.168.0.5"));
        assertTrue(Validator.isValidURL("https://files.example.org:8443/dav"));
        assertFalse(Validator.isValidURL("http://"));
        assertFalse(Validator.isValidURL("ftp://192.168.0.5"));
        assertFalse(Validator.isValidURL("http://my server"));
        assertFalse(Validator.isValidURL("http://-nas"));
    }
}
