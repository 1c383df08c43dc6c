/*
 * Extends BaseListBean with a list of RoomRecordBean records.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class ColumnTopicListBean extends BaseListBean {
    public List<RoomRecordBean>    list;
}
