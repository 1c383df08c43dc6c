package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of the givers of a gift on a user's gift wall.
 */
public class GiftRankUserBody {
    public boolean blindBox;
    public long userId;
    public long giftId;
    public int page;

    public GiftRankUserBody(boolean blindBox, long userId, long giftId, int page) {
        this.blindBox = blindBox;
        this.userId = userId;
        this.giftId = giftId;
        this.page = page;
    }
}
