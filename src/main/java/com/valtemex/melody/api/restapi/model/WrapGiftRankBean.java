/*
 * Wraps a list of gift rank entries as one multi-item list row tagged with the first-row type
 * constant.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import app.detail.post.GiftRankRowTypeKt;

import java.util.List;

public class WrapGiftRankBean extends MultiItemEntity {

    public List<GiftRankBean> rankBeanList;

    public WrapGiftRankBean() {
        super(GiftRankRowTypeKt.getTYPE_FIRST());
    }
}
