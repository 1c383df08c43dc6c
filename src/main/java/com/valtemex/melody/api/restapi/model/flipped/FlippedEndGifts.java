package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

/**
 * Gift totals for the end of a flipped call; the top total sums the coins over list.
 */
public class FlippedEndGifts {

    /**
     * code : 0
     * status : 200
     * data : {"totalCentCoin":200,"list":[{"giftId":1,"num":2,"totalCentCoin":2,"icon":"http://xxx.gif"},{"giftId":2,"num":20,"totalCentCoin":20,"icon":"http://xxx.gif"}]}
     */

    /**
     * 是	int	花生币数量总计
     */
    public Integer totalCentCoin;
    /**
     * 是	list	礼物列表
     */
    public List<ListBean> list;

    /**
     * One gift line: id, count, its coin total and gif icon.
     */
    public static class ListBean {
        /**
         * 是	int	礼物ID
         */
        public Integer giftId;
        /**
         * 是	int	礼物数量
         */
        public Integer num;
        /**
         * 是	int	花生币总数量
         */
        public Integer totalCentCoin;
        /**
         * 是	String	礼物图标gif
         */
        public String icon;
    }
}
