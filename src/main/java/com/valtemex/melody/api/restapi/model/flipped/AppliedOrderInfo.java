package com.valtemex.melody.api.restapi.model.flipped;

/**
 * interim 已下单的列表
 */
public class AppliedOrderInfo {
    /**
     *      是 long		订单id
     */
    public long orderId ;

    /**
     *     是 int		下单人性别
     */
    public int gender;

    /**
     *     是 String	玩法信息
     */
    public String voiceTypeName;

    /**
     *     是 String	类型信息
     */
    public String flippedTypeName;

    /**
     *     是 int		订单状态(0-待匹配，1-待开始，2-已上麦，3-已落麦，4-已取消)
     */
    public int status;

    /**
     *     是 boolean	是否已分配房间
     */
    public boolean assigned;

    /**
     * assigned is left out of this text.
     */
    @Override
    public String toString() {
        return "AppliedOrderInfo{" +
                "orderId=" + orderId +
                ", gender=" + gender +
                ", voiceTypeName='" + voiceTypeName + '\'' +
                ", flippedTypeName='" + flippedTypeName + '\'' +
                ", status=" + status +
                '}';
    }
}
