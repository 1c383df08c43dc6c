package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

/**
 * interim 权益的实体信息
 */
public class FansClubPrivilege extends MultiItemEntity {

    /**
     *   否 int  权益等级: 1 普通权益文本和图标,2 需要显示tag
     *   privilegeClass
     */
    public int privilegeClass;

    /**
     *   否 string   权益图标
     */
    public String icon;

    /**
     *    否 string   权益名称
     */
    public String name;

    /**
     *    否 string   权益副标题
     */
    public String subTitle;

    /**
     *     否 boolean  是否需要显示 跳转
     */
    public boolean showClass;


    /**
     *   否 string  跳转文本名称
     */
    public String jumpText ;

    /**
     *   否 string  执行的 path path
     */
    public String scheme ;

    /**
     * Action text for a click, kept next to scheme and jumpText.
     */
    public String clickMessage ;

    /**
     *     是 int  权益解锁等级: -1显示无权益图标, 大于0显示AUX + 数字
     *     unlockLevel
     */
    public int unlockLevel ;

    /**
     * 状态
     */
    public int status;


}
