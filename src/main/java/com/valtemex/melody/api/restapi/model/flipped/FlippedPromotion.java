package com.valtemex.melody.api.restapi.model.flipped;

/**
 * Current boost; remainingTime is in seconds and a value of 0 or below means no boost is active.
 */
public class FlippedPromotion {

    /**
     * code : 0
     * status : 200
     * data : {"coin":30,"remainingTime":-1}
     * msg : ok
     */


    /**
     * 是	long	提升的倍数
     */
    public long coin;
    /**
     * 是	long	提升剩余时间 单位：秒 remainingTime<=0时表示当前没有匹配提升倍数
     */
    public long remainingTime;

    /**
     * For logs only.
     */
    @Override
    public String toString() {
        return "FlippedPromotion{" +
                "coin=" + coin +
                ", remainingTime=" + remainingTime +
                '}';
    }
}
