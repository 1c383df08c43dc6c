package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of a keyword search.
 */
public class SearchPageBody {
    public int page;
    public String keyword;

    public SearchPageBody(int page, String keyword) {
        this.page = page;
        this.keyword = keyword;
    }
}
