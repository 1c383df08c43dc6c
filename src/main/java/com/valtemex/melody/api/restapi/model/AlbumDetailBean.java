/*
 * Wraps one album record whose public fields carry no validation. Primitive counters and flags
 * default to zero or false when unset. The hosts list uses the top-level AlbumHost class, not the
 * nested one in AlbumHostList.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class AlbumDetailBean {

    public AlbumData album;

    public static class AlbumData {
        public String    desc;
        public String    cover;
        public String    name;
        public String    tags;
        public String    updateTime;
        public int       mainColor;
        public int       podcastNum;
        public int       playNum;
        public long      id;
        public int       subscriberNum;
        public boolean   subscribed;
        public boolean   subscribable;
        public List<AlbumHost> hosts;
    }
}
