package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one user.
 */
public class UserIdBody {
    public long userId;

    public UserIdBody(long userId) {
        this.userId = userId;
    }
}
