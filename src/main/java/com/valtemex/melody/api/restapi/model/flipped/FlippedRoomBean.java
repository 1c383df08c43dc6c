/*
 * Holds a matched chat room: its id, host, follow state, remaining time and RTC channel name, plus
 * a toString that lists every field.
 */
package com.valtemex.melody.api.restapi.model.flipped;

public class FlippedRoomBean {
    /**
     *    是|long	聊天房间号
     */
    public long id;

    /**
     *    是| long    提升剩余时间,单位：秒, 0表示取消
     */
    public long remainingTime;

    /**
     *   是|FlippedHost	匹配的房间对象
     */
    public FlippedHost host;

    /**
     *   是|boolean	是否接受过 fllow
     */
    public boolean peerFans;

    /**
     * 否|String	RTC的渠道号
     */
    public String rtcChannelName;


    /**
     * host is printed through FlippedHost.toString, so its fields appear inline, or null if no
     * host is set.
     */
    @Override
    public String toString() {
        return "FlippedRoomBean{" +
                "host=" + host +
                ", id=" + id +
                ", peerFans=" + peerFans +
                ", remainingTime=" + remainingTime +
                ", rtcChannelName='" + rtcChannelName + '\'' +
                '}';
    }
}
