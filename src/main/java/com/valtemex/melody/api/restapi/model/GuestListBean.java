package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.utils.db.RecentGuestBean;
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * Extends BaseListBean with a page number and guest entries that act as multi-type list items and
 * convert into RecentGuestBean records.
 */
public class GuestListBean extends BaseListBean {

    public Integer page;
    public List<GuestsBean> guests;

    public static class GuestsBean extends MultiItemEntity{

        public GuestsBean(int itemType) {
            super(itemType);
        }

        /**
         * The no-arg constructor defaults the entry to item type 1.
         */
        public GuestsBean(){
            super(1);
        }

        public boolean isSelected;
        public long userId;
        public String nickname;
        public String resume;
        public String withId;
        public String avatar;

        /**
         * Stamps the record with the current time at conversion, so two calls for the same guest
         * give different times. resume and isSelected are not copied.
         */
        public RecentGuestBean toDataBaseData(){
            RecentGuestBean recentGuestBean = new RecentGuestBean(userId,withId,nickname,avatar,System.currentTimeMillis());
            return recentGuestBean;
        }
    }
}
