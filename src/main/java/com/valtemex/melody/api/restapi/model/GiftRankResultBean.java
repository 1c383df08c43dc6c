package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a list of GiftRankBean rows.
 */
public class GiftRankResultBean {

    public List<GiftRankBean> list;
}
