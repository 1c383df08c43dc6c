package com.valtemex.melody.api.restapi.requestbody;

/**
 * Report of a user with a reason code.
 */
public class ReportBody {
    public long userId;
    public int reason;

    public ReportBody(long userId, int reason) {
        this.userId = userId;
        this.reason = reason;
    }
}
