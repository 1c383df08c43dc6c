package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of an album's subscribers.
 */
public class AlbumPageBody {
    public long albumId;
    public int pageIndex;

    public AlbumPageBody(long albumId, int pageIndex) {
        this.albumId = albumId;
        this.pageIndex = pageIndex;
    }
}
