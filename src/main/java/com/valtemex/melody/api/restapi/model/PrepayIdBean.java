/*
 * Holds a prepay order's nonce, prepay id, sign, app id, timestamp and order id.
 */
package com.valtemex.melody.api.restapi.model;

public class PrepayIdBean {
    public String nonce;
    public String prepayId;
    public String sign;
    public String appid;
    public String timestamp;
    public long orderId;
}
