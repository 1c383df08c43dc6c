package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.account.UserInfo;

import java.util.List;

/**
 * Holds a count and a list of users, each of which toUserInfo turns into a UserInfo.
 */
public class HandUpListBean {

    /**
     * totalCount  当前连麦人数
     */

    public Integer totalCount;
    public List<ListBean> users;

    public static class ListBean {

        public UserBean user;
        public int fansNum;
        public boolean maleAudience;

        /**
         * user must be non-null, or the first copy throws NullPointerException. maleAudience true
         * gives gender 1 and false gives 0.
         */
        public UserInfo toUserInfo(){
            UserInfo userInfo = new UserInfo();
            userInfo.userId = user.userId;
            userInfo.nickname = user.nickname;
            userInfo.resume = user.resume;
            userInfo.avatar = user.avatar;
            userInfo.fansNum = fansNum;
            userInfo.gender = maleAudience ? 1 : 0;

            return userInfo;
        }
    }
}
