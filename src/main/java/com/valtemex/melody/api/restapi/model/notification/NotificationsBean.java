/*
 * List response of NotificationResultBean items on top of BaseListBean.
 */
package com.valtemex.melody.api.restapi.model.notification;

import com.valtemex.melody.api.restapi.model.BaseListBean;

import java.util.List;

public class NotificationsBean extends BaseListBean {

    public List<NotificationResultBean> list;

}
