/*
 * Data holder for a merchandise item: ids, coin, price, image, icon and dimensions.
 */
package com.valtemex.melody.api.restapi.model.gift;

public class UserMdse {
    public long mdseId;
    public int coin;
    public int price;

    public String image;
    public String icon;
    public int height;
    public int width;
    public String productId;
}
