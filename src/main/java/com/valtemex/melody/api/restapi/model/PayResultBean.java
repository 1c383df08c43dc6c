/*
 * Holds a payment result: order id, prepay id, coin total and result code.
 */
package com.valtemex.melody.api.restapi.model;

public class PayResultBean {

    public long orderId;
    public String prepayId;
    public long totalCoin;
    public int result;

}
