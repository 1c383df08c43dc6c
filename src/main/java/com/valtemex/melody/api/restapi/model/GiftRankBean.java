package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

/**
 * Holds one ranking row as a multi-type list item, with user fields, charm score, coin and an
 * isEmpty flag that starts false.
 */
public class GiftRankBean extends MultiItemEntity {

    public int authType;
    public String avatar;
    public long charmScore;
    public long coin;
    public String nickname;
    public long userId;
    public boolean isEmpty = false;
}
