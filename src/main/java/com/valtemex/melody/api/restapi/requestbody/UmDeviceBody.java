package com.valtemex.melody.api.restapi.requestbody;

/**
 * Push device token to bind to the account.
 */
public class UmDeviceBody {
    public String deviceToken;

    public UmDeviceBody(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
