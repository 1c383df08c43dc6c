package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of the recommend list of a tab.
 */
public class TabRecBody {
    public int pageIndex;
    public long tab;

    public TabRecBody(int pageIndex, long tab) {
        this.pageIndex = pageIndex;
        this.tab = tab;
    }
}
