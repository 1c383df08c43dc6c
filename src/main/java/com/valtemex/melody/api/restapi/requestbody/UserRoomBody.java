package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for a user's state in a room.
 */
public class UserRoomBody {
    public long userId;
    public long roomId;

    public UserRoomBody(long userId, long roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }
}
