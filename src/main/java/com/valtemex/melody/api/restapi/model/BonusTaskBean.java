package com.valtemex.melody.api.restapi.model;

/**
 * Bonus task that awards AI points when finished.
 */
public class BonusTaskBean {

    public int type;   //	1.开启权限（立即完成）2.完善个人资料 3.发首页  4绑定手机号
    public String name; //	标题
    public String description;//	规则
    public String jumpText;// 跳转按钮文本
    public boolean finished;// 	是否完成
    public int unitAiPoints;// //AI积分数量
}
