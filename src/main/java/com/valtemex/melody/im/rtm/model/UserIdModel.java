/*
 * Payload holding one user ID, set in the constructor and serialized through BaseModel.
 */
package com.valtemex.melody.im.rtm.model;

public class UserIdModel extends BaseModel {

    public long userId;

    public UserIdModel(long userId) {
        this.userId = userId;
    }
}
