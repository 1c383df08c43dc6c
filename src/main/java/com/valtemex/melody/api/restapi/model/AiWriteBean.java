/*
 * Display data for one entry: icon, title, description, background picture and an AI user id.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class AiWriteBean extends MultiItemEntity {

    public String icon;
    public String description;
    public String title;
    public String bgPic;
    public long aiUserId;

}
