package com.valtemex.melody.api.restapi.requestbody;

/**
 * Logs in with a phone and the verification code the server sent to it.
 */
public class LoginBody {
    public String phone;
    public String code;
    public String region;

    public LoginBody(String phone, String code, String region) {
        this.phone = phone;
        this.code = code;
        this.region = region;
    }
}
