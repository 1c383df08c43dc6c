/*
 * Wraps a list of HomeVoiceInfo entries, and toString prints each entry through that entry's own
 * toString.
 */
package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

public class HomeVoiceInfoListBean {
    public List<HomeVoiceInfo> list;

    @Override
    public String toString() {
        return "HomeVoiceInfoListBean{" +
                "list=" + list +
                '}';
    }
}
