package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

/**
 * Host list together with the current coin boost, which may be absent.
 */
public class FlippedHostListBean {
    /**
     * 否	Promotion	提升倍数
     */
    public FlippedPromotion promotion;

    /**
     * 否	List<FlippedHostInfo>	主播列表
     */
    public List<FlippedHostInfo> list;
}
