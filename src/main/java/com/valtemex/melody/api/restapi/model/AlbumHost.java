/*
 * Flat host profile record. The two Boolean fields are boxed, so null can mark an absent value
 * apart from false. The int and long fields default to zero.
 */
package com.valtemex.melody.api.restapi.model;

public class AlbumHost {
    public String    withId;
    public String    nickname;
    public String    avatar;
    public String    colorName;
    public String    rtmUid;
    public String    resume;
    public int       gender;
    public int       colorValue;
    public int       rtcUid;
    public int       role;
    public int       authType;
    public long      userId;
    public Boolean   publicWzoneOwner;
    public Boolean   newUser;
}
