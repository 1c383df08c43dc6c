package com.valtemex.melody.api.restapi.requestbody;

/**
 * Notice that a room was shared.
 */
public class ShareSuccessEventBody {
    public int shareType;
    public long roomId;

    public ShareSuccessEventBody(int shareType, long roomId) {
        this.shareType = shareType;
        this.roomId = roomId;
    }
}
