/*
 * A search hit with a nickname and user id, built on MultiItemEntity.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class RoomSearchBean extends MultiItemEntity {

    public String nickname;
    public long userId;

}
