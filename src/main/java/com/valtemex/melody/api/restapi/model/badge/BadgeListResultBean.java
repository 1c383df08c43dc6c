/*
 * Holds a list of ReceivedBadge entries on top of whatever BaseListBean carries.
 */
package com.valtemex.melody.api.restapi.model.badge;

import com.valtemex.melody.api.restapi.model.BaseListBean;
import com.valtemex.melody.api.restapi.model.ReceivedBadge;

import java.util.List;

public class BadgeListResultBean extends BaseListBean {
    public List<ReceivedBadge> list;
}
