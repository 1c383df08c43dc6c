/*
 * An image link with its id, built on MultiItemEntity.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class AiImageBean extends MultiItemEntity {
    public String image; //链接
    public long id;
}
