/*
 * Wraps one tag string as a list item, marking it with the inherited type value 1.
 */
package com.valtemex.melody.api.restapi.model.user;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class TagMultiInfo extends MultiItemEntity {

    public String tag;

    public TagMultiInfo(String tag) {
        this.type = 1;
        this.tag = tag;
    }
}
