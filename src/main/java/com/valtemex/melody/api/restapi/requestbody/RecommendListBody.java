package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of the home recommend list of a tab; nextPageInfo is the cursor from the last page.
 */
public class RecommendListBody {
    public String nextPageInfo;
    public long tab;

    public RecommendListBody(String nextPageInfo, long tab) {
        this.nextPageInfo = nextPageInfo;
        this.tab = tab;
    }
}
