/*
 * Bullet-comment payload holding text, an optional image, the sender's role, gender and new-user
 * flag, plus avatar, name and user ID. It is built through the all-fields constructor and turned
 * into JSON by toJsonString.
 */
package com.valtemex.melody.ui.replay.danmaku;

import androidx.annotation.Keep;

import com.google.gson.Gson;

/**
 * Keep stops the code shrinker from removing or renaming this class and its members, so Gson still
 * writes the field names txt, image, role and the rest.
 */
@Keep
public class BarrageContent {
    /**
     * 弹幕内容
     */
    public String txt;
    /**
     * 图片内容 可为空 非空时图片上传成功 此为图片地址
     */
    public String image;
    /**
     * 0-主播 1-嘉宾 2-观众
     */
    public int role;
    /**
     * 性别 0-女 1-男 2-不显示
     */
    public int gender;
    /**
     * 是否新用户 用于前端标识本场进房的新用户
     */
    public boolean newUser;

    /**
     * 头像
     */
    public String avatar;

    public String userName;

    public long userId;


    /**
     * Arguments must come in this order. txt and image are both Strings, as are avatar and
     * userName, so swapping either pair still compiles and silently mixes up the values.
     */
    public BarrageContent(String txt, String image, int role, int gender, boolean newUser, String avatar, String userName, long userId) {
        this.txt = txt;
        this.image = image;
        this.role = role;
        this.gender = gender;
        this.newUser = newUser;
        this.avatar = avatar;
        this.userName = userName;
        this.userId = userId;

    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public int getRole() {
        return role;
    }

    public String getTxt() {
        return txt;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * A fresh Gson is made on each call, and by Gson's default a null txt or image is left out of
     * the output.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

}
