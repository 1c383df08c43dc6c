/*
 * Request body listing groups, each given by a groupId plus a lastId and lastType.
 */
package com.valtemex.melody.api.restapi.requestbody;

import java.util.List;

public class NotificationGroupBody {

    public List<Groups> groups;

    /**
     * Keeps the given list reference; the list is not copied.
     */
    public NotificationGroupBody(List<Groups> groups) {
        this.groups = groups;
    }

    public static class Groups {

        public long groupId;
        public long lastId;
        public int lastType;

        public Groups(long groupId, long lastId, int lastType) {
            this.groupId = groupId;
            this.lastId = lastId;
            this.lastType = lastType;
        }
    }
}
