/*
 * Holds a page number and a page size in public fields.
 */
package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of GIF groups.
 */
public class GifGroupBody {
    public int pageIndex;
    public int pageSize;

    /**
     * Both are ints, so swapped arguments still compile.
     */
    public GifGroupBody(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
