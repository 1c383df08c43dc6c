package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for a room member by RTC uid.
 */
public class RoomUserBody {
    public long roomId;
    public int uid;

    public RoomUserBody(long roomId, int uid) {
        this.roomId = roomId;
        this.uid = uid;
    }
}
