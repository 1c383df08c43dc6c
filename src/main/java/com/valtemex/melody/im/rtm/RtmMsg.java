/*
 * Envelope for real-time messages: it is built with a command, filled through chained setters,
 * then turned into JSON by toJson.
 */
package com.valtemex.melody.im.rtm;

import com.google.gson.Gson;

/**
 * RTM通道通信的消息
 */
public class RtmMsg {
    public int    command;     // 消息类型
    public String content;     // 消息内容，指json序列化后的字符串
    public long   roomId;     // 房间ID
    public long   timestamp;
    public String extension;   // 消息扩展

    /**
     * Only command is set here; content and extension stay null, and roomId and timestamp stay 0,
     * until their setters run.
     */
    public RtmMsg(int command){
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public String getExtension() {
        return extension;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public RtmMsg setCommand(int command) {
        this.command = command;
        return this;
    }

    public RtmMsg setContent(String content) {
        this.content = content;
        return this;
    }

    public RtmMsg setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public RtmMsg setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public RtmMsg setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Gson writes the public fields by name. With its default settings it leaves null fields, such
     * as an unset extension, out of the output.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }

}
