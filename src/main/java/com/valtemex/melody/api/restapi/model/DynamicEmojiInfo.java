package com.valtemex.melody.api.restapi.model;

/**
 * Emoji entry whose type selects bullet comment or image.
 */
public class DynamicEmojiInfo {

    public long id;
    public int type;//	左边type  1.弹幕，2.图片
    public String name; //名称
    public String url; // 封面
}
