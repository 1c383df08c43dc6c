package com.valtemex.melody.api.restapi.requestbody;

/**
 * Gift sent to a user, in a room or (roomId 0) outside one; blindBox marks a blind-box gift.
 */
public class GiftSendBody {
    public long giftId;
    public int count;
    public long toUserId;
    public long roomId;
    public boolean blindBox;

    public GiftSendBody(long giftId, int count, long toUserId, long roomId) {
        this(giftId, count, toUserId, roomId, false);
    }

    public GiftSendBody(long giftId, int count, long toUserId, long roomId, boolean blindBox) {
        this.giftId = giftId;
        this.count = count;
        this.toUserId = toUserId;
        this.roomId = roomId;
        this.blindBox = blindBox;
    }
}
