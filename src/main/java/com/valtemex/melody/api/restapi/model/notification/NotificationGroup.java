/*
 * Response listing notification groups; each group is a multi-item list row carrying name, avatar,
 * unread count, hint, flags and timestamps.
 */
package com.valtemex.melody.api.restapi.model.notification;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class NotificationGroup {

    public List<GroupsBean> groups;

    public static class GroupsBean extends MultiItemEntity {

        public String name;
        public String avatar;
        public long updateTime;
        public long groupId;
        public boolean realtime;
        public int unreadNum;
        public String hint;
        public boolean root;

        public GroupsBean() {
            // Every group row gets view type 1 in the inherited type field.
            type = 1;
        }
    }
}
