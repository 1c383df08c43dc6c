package com.valtemex.melody.api.restapi.model;

/**
 * A refreshed login token.
 */
public class TokenBean {
    public String token;
}
