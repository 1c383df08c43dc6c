/*
 * Two counts, total and lit, with the same shape as MedalWallInfo.
 */
package com.valtemex.melody.api.restapi.model;

/**
 * 查询点亮的数据
 */
public class UserWallLightBean {

    public int totalNum;
    public int litNum;
}
