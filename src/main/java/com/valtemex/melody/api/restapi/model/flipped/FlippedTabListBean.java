/*
 * Holds the list of play tabs; toString prints them under the label list rather than tabs.
 */
package com.valtemex.melody.api.restapi.model.flipped;

import java.util.List;

public class FlippedTabListBean {
    /**
     * 是 	List<Tabs>	玩法列表
     */
    public List<FlippedTabInfo> tabs;


    @Override
    public String toString() {
        return "FlippedTabListBean{" +
                "list=" + tabs +
                '}';
    }
}
