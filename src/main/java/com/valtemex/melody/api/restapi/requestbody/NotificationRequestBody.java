/*
 * Request body naming a group, a lastId and a page number, each stored as passed to the
 * constructor.
 */
package com.valtemex.melody.api.restapi.requestbody;

public class NotificationRequestBody {

    public long groupId;
    public long lastId;
    public int pageNo;

    public NotificationRequestBody(long groupId, long lastId, int pageNo) {
        this.groupId = groupId;
        this.lastId = lastId;
        this.pageNo = pageNo;
    }

}
