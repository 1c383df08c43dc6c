package com.valtemex.melody.api.restapi.model.flipped;

/**
 * Message for an accepted order, pairing the accepted order with the one it matched.
 */
public class HxFlippedOrderAccept {
    /**
     *    是| long	接下的订单
     */
    public long orderId;

    /**
     *    是| long	匹配到的订单
     */
    public long matchId;

}
