/*
 * Holds a member's profile and RTC/RTM identifiers and converts them to a UserInfo.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.account.UserInfo;

public class MemberBean {

    public Long userId;
    public String avatar;
    public String photo;
    public String nickname;
    public String resume;
    public Long rtcUid;
    public String rtmUid;
    public int gender;
    public Integer role;

    /**
     * Builds a fresh UserInfo and nests both the RTC and RTM ids in a new ExtBean. Photo is not
     * copied, and fields not set here keep UserInfo's defaults.
     */
    public UserInfo toUserInfo() {
        UserInfo info = new UserInfo();

        info.role = role;
        info.avatar = avatar;
        info.nickname = nickname;
        UserInfo.ExtBean ext = new UserInfo.ExtBean();
        ext.rtcUid = rtcUid;
        ext.rtmUid = rtmUid;
        info.ext = ext;
        info.resume = resume;
        info.userId = userId;
        info.gender = gender;

        return info;
    }
}
