package com.valtemex.melody.api.restapi.requestbody;

/**
 * Asks the server to send a login verification code to a phone; region is the dialling code, e.g. "+86".
 */
public class VerifyCodeBody {
    public String phone;
    public String region;

    public VerifyCodeBody(String phone, String region) {
        this.phone = phone;
        this.region = region;
    }
}
