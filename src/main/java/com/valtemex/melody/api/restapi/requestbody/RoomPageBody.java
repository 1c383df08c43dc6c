package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of a room's members.
 */
public class RoomPageBody {
    public long roomId;
    public int page;

    public RoomPageBody(long roomId, int page) {
        this.roomId = roomId;
        this.page = page;
    }
}
