/*
 * Shared by Facebook, Google and service tokens; exposes the token text.
 */
package com.vallemex.sdk.core.auth;

public interface LoginToken {

    String getToken();
}
