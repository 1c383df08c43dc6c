/*
 * A coin entry with mdseId, coin and price, plus isChoosed, which is false by default.
 */
package com.valtemex.melody.api.restapi.model;

public class WCoin {
    public long mdseId;
    public int coin;
    public int price;
    public boolean isChoosed = false;
}
