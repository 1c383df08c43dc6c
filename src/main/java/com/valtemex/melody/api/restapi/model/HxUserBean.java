package com.valtemex.melody.api.restapi.model;

/**
 * Holds a user's id, nickname, auth type, hxUid, avatar and relation type.
 */
public class HxUserBean {

    public long userId;
    public String nickname;
    public int authType;
    public String hxUid;
    public String avatar;
    public int relationType;
}
