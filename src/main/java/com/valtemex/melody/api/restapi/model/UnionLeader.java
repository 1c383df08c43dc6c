/*
 * A union leader's avatar, nickname, userId and withId, with a readable toString.
 */
package com.valtemex.melody.api.restapi.model;

public class UnionLeader {

    public String avatar;
    public String nickname;
    public long userId;
    public String withId;

    /**
     * String fields are quoted, so a null avatar prints as avatar='null', while userId prints
     * unquoted.
     */
    @Override
    public String toString() {
        return "UnionLeader{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userId=" + userId +
                ", withId='" + withId + '\'' +
                '}';
    }
}
