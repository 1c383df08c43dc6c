package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for the share QR code of a room.
 */
public class QrQueryBody {
    public long roomId;

    public QrQueryBody(long roomId) {
        this.roomId = roomId;
    }
}
