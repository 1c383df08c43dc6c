/*
 * Pairs a column record with its owner's profile. The boxed id, subscriberNum and verified can be
 * null when absent. The primitive flags default to false instead.
 */
package com.valtemex.melody.api.restapi.model;

public class ColumnDetailBean {
    public ColumnBean column;

    public CreatorBean owner;

    public static class ColumnBean {
        public String  avatar;
        public Long    id;
        public String  detail;
        public String  desc;
        public String  name;
        public String  tags;
        public Integer subscriberNum;
        public boolean subscribed;
        public boolean subscribable;
    }

    public static class CreatorBean {
        public String  avatar;
        public String  nickname;
        public String  resume;
        public long    userId;
        public int     role;
        public Boolean verified;
    }

}
