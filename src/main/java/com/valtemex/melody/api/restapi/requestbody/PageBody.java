package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body for one page of a list.
 */
public class PageBody {
    public int pageIndex;

    public PageBody(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
