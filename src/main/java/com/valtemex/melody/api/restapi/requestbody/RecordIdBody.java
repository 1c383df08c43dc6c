package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one room recording (a replay).
 */
public class RecordIdBody {
    public long recordId;

    public RecordIdBody(long recordId) {
        this.recordId = recordId;
    }
}
