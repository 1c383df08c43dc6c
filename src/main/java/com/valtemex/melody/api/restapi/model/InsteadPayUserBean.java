/*
 * A user's avatar, nickname, id, hxUid and recent paid amount.
 */
package com.valtemex.melody.api.restapi.model;

public class InsteadPayUserBean {

    public String avatar;
    public String nickname;
    //最近一个月代付金额，单位分
    public long lastMonthCoin;
    public long userId;
    // 环信id
    public String hxUid;
}
