/*
 * Holds a page number plus column entries that can serve as multi-type list items.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

public class ColumnListBean {
    public int page;
    public List<ColumnBean> columns;

    public static class ColumnBean extends MultiItemEntity {
        public long   id;
        public String name;
        public String desc;
        public String avatar;
        public int    playNum;
        public int    subscriberNum;
        public long   updateTime;

        /**
         * The no-argument constructor fixes the item type at 3; the other constructor lets callers
         * choose it.
         */
        public ColumnBean() {
            super(3);
        }

        public ColumnBean(int type) {
            super(type);
        }
    }
}
