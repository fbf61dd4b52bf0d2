/*
 * Carries a Google login token plus the inherited account, device and mobile-user settings for
 * Google user creation.
 */
package com.vallemex.sdk.services.user;

import com.vallemex.sdk.core.auth.GoogleLoginToken;

public class GoogleUserCreationParams  extends UserCreationParams {
    GoogleLoginToken token;
    public GoogleUserCreationParams (GoogleLoginToken token){
        this.token= token;
    }
    public GoogleLoginToken getToken(){
        return token;
    }
}
