package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request for a gift rank list of the given type.
 */
public class RankListBody {
    public int listType;

    public RankListBody(int listType) {
        this.listType = listType;
    }
}
