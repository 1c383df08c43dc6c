/*
 * Wraps a rich level and a gray flag as a list item with inherited type 2, which sets it apart
 * from TagMultiInfo's 1.
 */
package com.valtemex.melody.api.restapi.model.user;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class TagRichInfo extends MultiItemEntity {

    public int richLevel;
    public boolean isGray;

    public TagRichInfo(int richLevel, boolean isGray) {
        this.richLevel = richLevel;
        this.isGray = isGray;
        this.type = 2;
    }
}
