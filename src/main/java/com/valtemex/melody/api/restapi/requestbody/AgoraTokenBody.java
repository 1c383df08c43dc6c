package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for the RTC/RTM tokens of a channel for the given uids.
 */
public class AgoraTokenBody {
    public String channelName;
    public Long rtcUid;
    public String rtmUid;
    public int tokenType;

    public AgoraTokenBody(String channelName, Long rtcUid, String rtmUid, int tokenType) {
        this.channelName = channelName;
        this.rtcUid = rtcUid;
        this.rtmUid = rtmUid;
        this.tokenType = tokenType;
    }
}
