/*
 * Response holding a gift list and an account with a coin balance and a newUserMdse entry of type
 * UserMdse.
 */
package com.valtemex.melody.api.restapi.model.gift;

import com.valtemex.melody.im.gift.model.Gift;

import java.util.List;

public class GiftResult {

    public AccountBean account;
    public List<Gift> gifts;

    public static class AccountBean {

        public UserMdse newUserMdse;

        // 金币
        public long coin;
    }
}
