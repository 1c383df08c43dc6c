/*
 * Start-broadcast payload; roomId is a String here, unlike the long in RtmMsg.
 */
package com.valtemex.melody.im.rtm.model;

public class StartBroadcastModel extends BaseModel {

    public String roomId;
    public String rtcChannel;
}
