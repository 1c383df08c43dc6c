package com.valtemex.melody.api.restapi.requestbody;

/**
 * Request body naming one tab.
 */
public class TabBody {
    public long tab;

    public TabBody(long tab) {
        this.tab = tab;
    }
}
