/*
 * Holds a ranked user's id, avatar, name, auth type and gift count string.
 */
package com.valtemex.melody.api.restapi.model;

public class RankUser {

    public long userId;
    public String avatar;
    public String nickname;
    public int authType;
    public String giftNum;

}
