/*
 * A multi-type list title row with optional "more" text and a button flag.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class MultiTypeTitleItem extends MultiItemEntity {

    public String title;
    public int moreType;

    /**
     * Leaves showMore false and moreText null; moreType can only be set through its field.
     */
    public MultiTypeTitleItem(int itemType, String title) {
        super(itemType);
        this.title = title;
    }

    public boolean showMore;
    public MultiTypeTitleItem(int itemType, String title, String moreText, boolean showMoreBtn) {
        super(itemType);
        this.title = title;
        this.showMore = showMoreBtn;
        this.moreText = moreText;
    }
    public String moreText;
}
