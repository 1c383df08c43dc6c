package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for the coin packages of a payment platform.
 */
public class CashReqBody {
    public int platform;

    public CashReqBody(int platform) {
        this.platform = platform;
    }
}
