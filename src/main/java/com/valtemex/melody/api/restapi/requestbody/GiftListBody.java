package com.valtemex.melody.api.restapi.requestbody;

/**
 * Gift list of a category; withoutCoin leaves out the coin balance.
 */
public class GiftListBody {
    public int categoryId;
    public boolean withoutCoin;

    public GiftListBody(int categoryId, boolean withoutCoin) {
        this.categoryId = categoryId;
        this.withoutCoin = withoutCoin;
    }
}
