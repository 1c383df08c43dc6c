package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

/**
 * interim 已下单列表
 */
public class FlippedOrderListBean {
    /**
     *     是      	Boolean	是否有下一页
     */
    public boolean hasNext;

    /**
     *    是      	int	页号
     */
    public int pageNo;

    /**
     * 是     	List<AppliedOrderInfo>	对象列表

     */
    public List<AppliedOrderInfo> list;
}
