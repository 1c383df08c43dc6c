package com.valtemex.melody.api.restapi.model.detail;

/**
 * interim 心动匹配查询剩余时间
 * code 查询对方是否存活
 */
public class FlippedQueryTimeBean {
    /**
     * 是 long 通话剩余剩余时间
     */
    public long remainingTime;

    /**
     *    否 boolean 是否已经开始相约
     */
    public boolean started;
}
