/*
 * Plain data holder pairing a sender, a recipient and a gift.
 */
package com.valtemex.melody.im.gift.model;

import com.valtemex.melody.api.restapi.model.UserBean;

public class FirstLightGiftWallAction {
    //谁
    public UserBean from;
    //送给谁
    public UserBean to;
    //礼物
    public Gift gift;
}
