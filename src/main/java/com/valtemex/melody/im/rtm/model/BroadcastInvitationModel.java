/*
 * Invitation payload that toUserInfo turns into a new UserInfo, copying userName into nickname and
 * agroaUid into ext.rtcUid.
 */
package com.valtemex.melody.im.rtm.model;

import com.valtemex.melody.account.UserInfo;

public class BroadcastInvitationModel extends BaseModel {
    public int pos;
    public long userId;
    public String userName;
    public int gender;
    public String avatar;
    public long agroaUid;
    public int role;

    public UserInfo toUserInfo(){
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        userInfo.userId = userId;
        userInfo.gender = gender;
        userInfo.nickname = userName;

        // A fresh ExtBean is always attached, so the returned user's ext is never null.
        UserInfo.ExtBean ext = new UserInfo.ExtBean();
        userInfo.ext = ext;
        ext.rtcUid = agroaUid;

        userInfo.role = role;

        return userInfo;
    }
}
