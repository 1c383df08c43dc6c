package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one column.
 */
public class ColumnIdBody {
    public long columnId;

    public ColumnIdBody(long columnId) {
        this.columnId = columnId;
    }
}
