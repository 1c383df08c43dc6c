/*
 * List response of notifications, each with title, avatar, rich content, send time, type, id and
 * an extra object holding only an eventType string.
 */
package com.valtemex.melody.api.restapi.model.notification;

import com.valtemex.melody.api.restapi.model.BaseListBean;

import java.util.List;

public class NotificationListBean extends BaseListBean {

    public List<ListBean> list;


    public static class ListBean {

        public String richContent;
        /**
         * Boxed, so a value absent from the JSON stays null rather than defaulting to 0.
         */
        public Long sendTime;
        public Integer type;
        public ExtraBean extra;
        public String title;
        public Integer id;
        public String avatar;

        public static class ExtraBean {

            public String eventType;
        }
    }
}
