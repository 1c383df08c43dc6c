/*
 * Holds one coin product entry: badge fields, naming text, original and current prices, ids and a
 * selection flag.
 */
package com.valtemex.melody.api.restapi.model.home.coin;

public class CoinMdseBean {

    /**
     * 徽章样式 0无 1普通头灯 2动画徽章
     */
    public int type;
    public String badgeImage;
    public String badgeName;

    /**
     * 简介
     */
    public String description;
    /**
     * 首杯禮包名字
     */
    public String name;
    /**
     * 原价p币数量
     */
    public long originalPrice;
    /**
     * 现价p币数量
     */
    public long currentPrice;
    /**
     * 商品id
     */
    public long id;
    /**
     * 标题（礼包较小需要文字）
     */
    public String title;
    /**
     * 是否首杯礼包
     */
    public boolean main;

    /**
     * productId is a String and is kept separate from the numeric id.
     */
    public String productId;

    /**
     * 是否被选择
     */
    public boolean isChoosed = false;

}
