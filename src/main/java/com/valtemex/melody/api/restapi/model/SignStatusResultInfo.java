/*
 * Carries the same fields as SignStatusInfo, with signStatus holding the signing method code.
 */
package com.valtemex.melody.api.restapi.model;

public class SignStatusResultInfo {

    public String resultText; //用户签约成功/兑现成功"签约成功/兑现成功 提示文本”
    public String associationName; //" 协会名字",
    public int signStatus; //": "签约方式：1-线下签约 2-线上签约”
    public long associationId; //7
}
