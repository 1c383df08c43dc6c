package com.valtemex.melody.api.restapi.requestbody;

/**
 * Notice that a share to a platform finished.
 */
public class ShareFinishBody {
    public int platform;
    public long roomId;

    public ShareFinishBody(int platform, long roomId) {
        this.platform = platform;
        this.roomId = roomId;
    }
}
