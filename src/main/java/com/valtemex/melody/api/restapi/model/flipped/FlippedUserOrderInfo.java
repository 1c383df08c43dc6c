package com.valtemex.melody.api.restapi.model.flipped;

/**
 * User who placed an order; only orderId and userNickname are always sent.
 */
public class FlippedUserOrderInfo {

    /**
     *    是|long	订单ID
     */
    public long orderId;

    /**
     *    否	long	用户ID
     */
    public long userId;

    /**
     *    是|String	用户昵称
     */
    public String userNickname;

    /**
     *    否	String	用户头像
     */
    public String avatar;

    /**
     *    否	int	用户性别
     */
    public int gender;
}
