/*
 * A multi-type list item holding a list of topics and a layout string.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class MomentTopicList extends MultiItemEntity {

    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";

    /**
     * A plain string; nothing in this class restricts it to VERTICAL or HORIZONTAL.
     */
    public String layout;
    public List<TopicDataBean> list;

}
