package com.valtemex.melody.api.restapi.requestbody;

import java.util.List;

/**
 * Request body listing the IM user ids whose profiles are wanted.
 */
public class HxUidListBody {
    public List<String> hxUids;

    public HxUidListBody(List<String> hxUids) {
        this.hxUids = hxUids;
    }
}
