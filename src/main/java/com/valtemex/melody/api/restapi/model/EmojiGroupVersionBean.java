/*
 * Describes emoji groups under one version string. Each group holds an id, icon, name, its own
 * version and a list of emojis, and each emoji carries a code, name and url.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class EmojiGroupVersionBean {

    public String version;
    public List<EmojiGroupBean> groups;

    public static class EmojiGroupBean {

        public int id;
        public String icon;
        public String name;
        /**
         * A group's version is an int, while the outer version is a String.
         */
        public int version;

        public List<EmojiIconInfo> emojis;
    }

    public static class EmojiIconInfo{

        public String code;
        public String name;
        public String url;
    }
}
