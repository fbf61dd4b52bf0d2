package com.vallemex.sdk.services.user;

import com.vallemex.sdk.core.client.ClientDeviceType;
import com.vallemex.sdk.core.client.MobileUserType;

/**
 * Represents an object containing the common parameters required to create a user.
 */
public class UserCreationParams {

    /**
     * The defaults are a FREEMIUM account and OTHER for both types. A mobile user type left at
     * OTHER is not sent at all.
     */
    private String accountType = "FREEMIUM";
    private ClientDeviceType clientDeviceType = ClientDeviceType.OTHER;
    private MobileUserType mobileUserType= MobileUserType.OTHER;

    /**
     * Sets the user's account type.
     *
     * @param userAccountType The account type.
     */
    public void setAccountType(String userAccountType){
        // A null account type makes user creation throw NullPointerException, because the web
        // client calls toString on it.
        this.accountType = userAccountType;
    }

    /**
     * Retrieves the account type.
     *
     * @return The account type.
     */
    public String getAccountType(){
        return accountType;
    }

    /**
     * Sets the device type.
     *
     * @param clientDeviceType The device type
     */
    public void setClientDeviceType(ClientDeviceType clientDeviceType){
        this.clientDeviceType = clientDeviceType;
    }

    /**
     * Retrieves the device type.
     *
     * @return The device type.
     */
    public ClientDeviceType getClientDeviceType(){
        return clientDeviceType;
    }

    /**
     * Sets the user's mobile user type.
     *
     * @param mobileUserType the user's mobile user type.
     */
    public void setMobileUserType(MobileUserType mobileUserType)
    {
        this.mobileUserType=mobileUserType;
    }

    /**
     * Retrieves the mobile user type.
     *
     * @return the mobile user type.
     */
    public MobileUserType getMobileUserType()
    {
        return mobileUserType;
    }
}
