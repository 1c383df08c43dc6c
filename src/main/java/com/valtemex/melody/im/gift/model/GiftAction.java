package com.valtemex.melody.im.gift.model;

/**
 * One gift to show in a room's gift queue.
 */
public class GiftAction {
    // 所在房间
    public long roomId;
    public Gift gift;
    // 礼物数量，为 null 时按 1 个显示
    public Integer giftNum;
    // 送礼人和收礼人的昵称
    public String userName;
    public String giftToUserName;
    // 为 true 时礼物继续停留，队列暂不显示下一个
    public boolean needStay;
    // 队列结束标记，不是真实礼物
    public boolean endedQueue;

    public boolean isEndedQueue() {
        return endedQueue;
    }
}
