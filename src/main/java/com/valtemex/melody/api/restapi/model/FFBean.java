/*
 * Holds a user row for a multi-type list, with profile text and an int relationType.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class FFBean extends MultiItemEntity {

    public long userId;
    public String nickname;
    public String resume;
    public String withId;
    public String avatar;
    public int relationType;

    public FFBean(int itemType){
        super(itemType);
    }

    /**
     * The no-arg constructor fixes item type 1, the same default that GuestsBean uses.
     */
    public FFBean(){
        super(1);
    }
}
