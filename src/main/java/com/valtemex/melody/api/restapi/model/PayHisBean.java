/*
 * One payment record with an id, pay time, AI points and price.
 */
package com.valtemex.melody.api.restapi.model;

public class PayHisBean {

    public long id;
    //	充值时间
    public long payTime;
    //	充值Ai点数，单位分
    public long aiPoint;

    public int price;

}
