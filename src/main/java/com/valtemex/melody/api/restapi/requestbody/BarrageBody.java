package com.valtemex.melody.api.restapi.requestbody;

/**
 * Danmaku (barrage) message sent in a live room; sendReward marks a paid one.
 */
public class BarrageBody {
    public String content;
    public long liveRoomId;
    public long receiverAccountId;
    public int sendReward;

    public BarrageBody(String content, long liveRoomId, long receiverAccountId, int sendReward) {
        this.content = content;
        this.liveRoomId = liveRoomId;
        this.receiverAccountId = receiverAccountId;
        this.sendReward = sendReward;
    }
}
