/*
 * Room record with host, column, mode and text color; begin and end times are kept as strings.
 */
package com.valtemex.melody.api.restapi.model;

public class CreateRoomBean {
    public String beginTime;
    public String bgPic;
    public long   columnId;
    public long   id;
    public String desc;
    public long   hostId;
    public int    mode;
    public String topic;
    public String textColor;
    public String endTime;
}
