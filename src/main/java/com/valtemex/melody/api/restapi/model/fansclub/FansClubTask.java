package com.valtemex.melody.api.restapi.model.fansclub;

/**
 * interim 粉丝团任务
 */
public class FansClubTask {
    /**
     *    是 long  粉丝团任务id
     */
    public long id;

    /**
     *   是 String  任务图标
     */
    public String icon;

    /**
     *  是 String  任务名称
     */
    public String name;

    /**
     *   js 完成任务的描述数量
     */
    public String description;


    /**
     * js 任务的总数量
     *   totalUnits
     */
    public int totalUnits;


    /**
     * js 任务的完成度
     * finishedUnits
     */
    public int finishedUnits;

    /**
     * Label of the jump button; scheme holds where it goes.
     */
    public String jumpText ;

    public String scheme ;

    /**
     * 点击动作
     */
    public String clickMessage;
}
