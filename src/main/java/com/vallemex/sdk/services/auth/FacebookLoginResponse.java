/*
 * Extends the login reply parse with the user's name and email from a Facebook token login.
 */
package com.vallemex.sdk.services.auth;

import org.json.simple.JSONObject;

class FacebookLoginResponse extends LoginResponse {

    private String userName;
    private String userEmail;

    FacebookLoginResponse(String jsonObj) {
        super(jsonObj);
    }

    protected Object parseResponse(JSONObject jsonObject) {
        // invoke super parse
        super.parseResponse(jsonObject);

        // Set while LoginResponse's constructor runs parse(). Because these fields have no
        // initializers, they keep these values after the super constructor returns.
        this.userName = (String)jsonObject.get("user_name");
        this.userEmail = (String)jsonObject.get("user_email");

        return null;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
