package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a list of entries that each hold one gifUrl string.
 */
public class GifEmojiListBean {

    public List<GifEmojiBean> gifEmojiBeans;

    public static class GifEmojiBean {
        public String gifUrl;
    }
}
