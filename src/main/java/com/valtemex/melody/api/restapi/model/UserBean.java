/*
 * A user profile record that can serialize itself to JSON with Gson and map itself onto the
 * account UserInfo model.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.account.UserInfo;

import com.google.gson.Gson;

public class UserBean {

    public String nickname;

    public String userName;
    public long userId;
    public String avatar;
    public int role;
    public int gender;
    public int authType;
    public int colorValue;
    public String colorName;
    public int relationType;
    public String withId;
    public int fansNum;
    public int activeDays;
    public int livingMode;
    public long roomId;
    public String resume;
    public boolean newUser;
    public int giftRank;

    public UserBean() {

    }

    /**
     * The single userName argument fills both nickname and userName. role is unboxed into an int,
     * so passing a null Integer throws NullPointerException.
     */
    public UserBean(long userId, String userName, String avatar, Integer role, int gender) {
        this.userId = userId;
        this.nickname = userName;
        this.userName = userName;
        this.avatar = avatar;
        this.role = role;
        this.gender = gender;
    }

    /**
     * Uses default Gson settings, so every instance field is written and null strings are left out
     * of the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * nickname falls back to userName when it is null. userName, withId, livingMode, roomId,
     * resume and giftRank are not copied.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.gender = gender;
        userInfo.nickname = nickname;
        if (userInfo.nickname == null) {
            userInfo.nickname = userName;
        }
        userInfo.newUser = newUser;
        userInfo.role = role;
        userInfo.avatar = avatar;
        userInfo.authType = authType;
        userInfo.colorValue = colorValue;
        userInfo.colorName = colorName;
        userInfo.relationType = relationType;
        userInfo.fansNum = fansNum;
        userInfo.activeDays = activeDays;
        return userInfo;
    }
}
