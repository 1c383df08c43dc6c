/*
 * A BaseListBean whose list holds ColumnListBean.ColumnBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class ChannelColumnListBean extends BaseListBean {

    public List<ColumnListBean.ColumnBean> list;
}
