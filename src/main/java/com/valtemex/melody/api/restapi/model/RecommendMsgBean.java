/*
 * Holds a recommended message and turns it into a SwitcherItem.
 */
package com.valtemex.melody.api.restapi.model;

import app.config.ui.widget.switcher.SwitcherItem;

public class RecommendMsgBean {

    public long userId;
    public String userName;
    public String avatar;
    public String txt;
    public int role;

    /**
     * Passes only avatar and txt, in that order.
     */
    public SwitcherItem toSwitcher() {

        return new SwitcherItem(avatar,txt);
    }
}
