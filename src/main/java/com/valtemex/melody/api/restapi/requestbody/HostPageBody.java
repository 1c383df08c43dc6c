package com.valtemex.melody.api.restapi.requestbody;

/**
 * One page of a host's albums.
 */
public class HostPageBody {
    public long hostId;
    public int pageIndex;

    public HostPageBody(long hostId, int pageIndex) {
        this.hostId = hostId;
        this.pageIndex = pageIndex;
    }
}
