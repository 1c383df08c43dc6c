package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class GiftRankList {

    /**
     * Wraps a list of RankUser entries.
     */
    public List<RankUser> list;
}
