package com.valtemex.melody.api.restapi.model;

/**
 * 已获得的徽章结果实体bean
 */
public class ReceivedBadge {

    public long id;
    public String name; //名字，举例：月度百万直播家
    public String description; //描述，举例：获得该徽章的用户在11-22直播收减4百万
    public String icon; //封面
    public boolean lit; //是否点亮
    public boolean wearExpired; //是否过期
}
