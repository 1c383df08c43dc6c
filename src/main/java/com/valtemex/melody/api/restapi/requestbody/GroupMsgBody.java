package com.valtemex.melody.api.restapi.requestbody;

/**
 * Message relayed by the server to every member of a group (room); msgType tells the receivers what it is.
 */
public class GroupMsgBody {
    public long groupId;
    public String msg;
    public int msgType;
    public long roomId;

    public GroupMsgBody(long groupId, String msg, int msgType, long roomId) {
        this.groupId = groupId;
        this.msg = msg;
        this.msgType = msgType;
        this.roomId = roomId;
    }
}
