package com.valtemex.melody.im.gift.model;

/**
 * A gift as the gift lists return it. Big gifts ({@code showType == BIG_GIFT}) play an effect file
 * that is downloaded ahead and kept under its md5.
 */
public class Gift {
    public long id;
    public String name;
    public String icon;
    // 展示类型，见 BIG_GIFT
    public int showType;
    // 礼物特效，没有特效时为 null
    public Effect effect;

    /**
     * The effect file of a gift.
     */
    public static class Effect {
        public String url;
        public String md5;
        // 特效播放时长，毫秒
        public long duration;
    }
}
