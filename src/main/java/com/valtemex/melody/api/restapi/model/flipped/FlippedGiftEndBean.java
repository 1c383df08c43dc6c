package com.valtemex.melody.api.restapi.model.flipped;

/**
 * Gift summary at the end of a call.
 */
public class FlippedGiftEndBean {
    /**
     *      是 int  礼物数量
     */
    public int num;

    /**
     *    是 int  剩余礼物的花生币数量
     */
    public int totalCoin;


    /**
     * js 礼物的图片地址 如果此处为空
     */
    public String giftIcon = "";
}
