/*
 * Response body listing gifts, adding the gift list to what BaseListBean carries.
 */
package com.valtemex.melody.api.restapi.model.gift;

import com.valtemex.melody.api.restapi.model.BaseListBean;
import com.valtemex.melody.im.gift.model.Gift;

import java.util.List;

public class AllGiftResult extends BaseListBean {

    public List<Gift> list;

}
