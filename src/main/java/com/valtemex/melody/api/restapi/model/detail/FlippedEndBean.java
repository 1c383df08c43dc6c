package com.valtemex.melody.api.restapi.model.detail;

import com.valtemex.melody.account.UserInfo;

/**
 * Result shown when a flipped call ends: the room, both users and follow state.
 */
public class FlippedEndBean {
    public long voiceId;
    public long hostRoomId;
    public UserInfo host;
    public UserInfo user;

    /**
     *    否 boolean 是否接受过 roomUserId 用户的 fllow
     */
    public boolean peerFans;

    /**
     *    否 boolean 是否两相互相关注
     */
    public boolean twoWayFollowed;

    /**
     * 否 String 房间为空，显示的文案： "你错过了一个好友
     */
    public String chatContent;

    /**
     * 否 int 加多少倍返 赠送1花生币*3倍返
     */
    public int promotionCoin;
}
