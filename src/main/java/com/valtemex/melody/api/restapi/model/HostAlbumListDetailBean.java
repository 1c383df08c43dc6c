package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Extends BaseListBean with albums, each holding an id, a colour, a cover, text fields, an update
 * time, play, subscriber and podcast counts, and a list of Owner hosts.
 */
public class HostAlbumListDetailBean extends BaseListBean {

    public List<DetailAlbumData> albums;

    public static class DetailAlbumData {

        public long id;
        public int mainColor;
        public String cover;
        public String tags;
        public String desc;
        public String name;
        public long updateTime;
        public int playNum;
        public int subscriberNum;
        public int podcastNum;
        public List<Owner> hosts;
    }
}
