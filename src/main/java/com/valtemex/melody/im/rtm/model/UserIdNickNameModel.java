/*
 * Data model pairing a user id with a name, both set by its constructor.
 */
package com.valtemex.melody.im.rtm.model;

public class UserIdNickNameModel extends BaseModel {
    public UserIdNickNameModel(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long userId;
    public String userName;
}
