package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Extends BaseListBean with a page number and a list of RoomsBean entries.
 */
public class HomeLivingBean extends BaseListBean {
    public Integer page;
    public List<RoomsBean> rooms;
}
