package com.valtemex.melody.api.restapi.requestbody;

/**
 * Payment order request for a coin package at the given price.
 */
public class PayApplyBody {
    public long coinMdseId;
    public int coin;
    public int price;

    public PayApplyBody(long coinMdseId, int coin, int price) {
        this.coinMdseId = coinMdseId;
        this.coin = coin;
        this.price = price;
    }
}
