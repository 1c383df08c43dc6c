package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a list of GIF entries, each with a name, a url and an int id.
 */
public class GifGroupInfoBean {

    public List<GifInfo> gifs;

    public static class GifInfo {

        public String name;
        public String url;
        public int id;
    }
}
