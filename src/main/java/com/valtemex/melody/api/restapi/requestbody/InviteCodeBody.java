package com.valtemex.melody.api.restapi.requestbody;

/**
 * An invitation code the user typed in, to be checked by the server.
 */
public class InviteCodeBody {
    public String code;

    public InviteCodeBody(String code) {
        this.code = code;
    }
}
