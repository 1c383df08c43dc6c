/*
 * Pairs a list of coin product entries with a remaining-time countdown.
 */
package com.valtemex.melody.api.restapi.model.home.coin;

import java.util.List;

public class CoinMdseList {


    /**
     * 首杯礼包展示列表
     */
    public List<CoinMdseBean> list;
    /**
     * 	剩余时间
     */
    public long countdown;


}
