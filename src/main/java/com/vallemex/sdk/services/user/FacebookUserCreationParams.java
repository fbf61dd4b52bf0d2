/*
 * Carries a Facebook login token plus the inherited account, device and mobile-user settings for
 * Facebook user creation.
 */
package com.vallemex.sdk.services.user;

import com.vallemex.sdk.core.auth.FacebookLoginToken;

public class FacebookUserCreationParams extends UserCreationParams{
    private FacebookLoginToken token;

    public FacebookUserCreationParams(FacebookLoginToken token){
        this.token=token;
    }
    public FacebookLoginToken getToken(){return token;}
}
