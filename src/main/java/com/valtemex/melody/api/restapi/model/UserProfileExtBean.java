/*
 * Profile extras: coin-agent flags, an association leader flag, and the association's name and id.
 */
package com.valtemex.melody.api.restapi.model;

public class UserProfileExtBean {

    public boolean coinAgent; // 是否是代金币
    public boolean needCoinAgent; // 是否需要代金币
    public boolean associationLeader; // 是否是商会长
    public String associationName; // 名商会名字
    public long associationId;// 商会id

    /**
     * Sets only the three flags to false. associationName stays null and associationId stays 0,
     * the Java defaults.
     */
    public static UserProfileExtBean genDefaultExtBean() {
        UserProfileExtBean userProfileExtBean = new UserProfileExtBean();
        userProfileExtBean.coinAgent = false;
        userProfileExtBean.needCoinAgent = false;
        userProfileExtBean.associationLeader = false;
        return userProfileExtBean;
    }
}
