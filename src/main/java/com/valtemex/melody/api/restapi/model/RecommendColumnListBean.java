/*
 * Holds a list of columns, each a multi-type list item carrying subscriber and subscription data.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class RecommendColumnListBean {

    public List<ColumnsBean> columns;

    public static class ColumnsBean extends MultiItemEntity {
        public long id;
        public String name;
        public String avatar;

        public String description;

        public String tags;

        public long subscriberNum;

        public boolean subscribed;
        public boolean subscribable;

        public ColumnsBean(int itemType) {
            super(itemType);
        }

        /**
         * A no-argument constructor lets reflection-based parsers create the item; it fixes the
         * item type at 3.
         */
        public ColumnsBean() {
            super(3);
        }
    }
}
