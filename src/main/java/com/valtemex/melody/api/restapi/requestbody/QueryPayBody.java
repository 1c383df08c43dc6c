package com.valtemex.melody.api.restapi.requestbody;

/**
 * Query of the outcome of a payment order.
 */
public class QueryPayBody {
    public long orderId;
    public String prepayId;

    public QueryPayBody(long orderId, String prepayId) {
        this.orderId = orderId;
        this.prepayId = prepayId;
    }
}
