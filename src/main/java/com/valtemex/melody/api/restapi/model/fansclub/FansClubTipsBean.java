package com.valtemex.melody.api.restapi.model.fansclub;

/**
 * interim 提示信息
 *         type 1,6  送礼物返回 1 这两个 toast
 *         type 2,3,4  弹出相应的 过程
 *         type 7 点击应援转出相应的粉丝群信息 展示
 *         type 5  点击头像转出相应的群信息 展示
 */
public class FansClubTipsBean {
    /**
     *    是 string  送礼人名称
     *    clubName
     */
    public String clubName;

    /**
     *   是 string  粉丝团名称
     */
    public String clubOwner;

    /**
     *   是 int    类型 1:普通粉丝团等级提示,2:普通粉丝头衔提示,3:粉丝头衔升级提示,4:粉丝头衔满级提示,5:入团通知,6:粉丝头衔降级
     *   type
     */
    public int type;


    /**
     *   是 int  样式: 1为免费送活跃值, 2不送活跃值
     *      style
     */
    public int style;

    /**
     *    是 int  根据本次送礼获得的亲密度数量
     *     deltaIntimacy
     */
    public int deltaIntimacy;

    /**
     *   是 int  当日获得的亲密度
     *    deltaIntimacyInDay
     */
    public int deltaIntimacyInDay;

    /**
     *  是 int  当日允许获取的亲密度上限
     *   maxIntimacyInDay
     */
    public int maxIntimacyInDay;

    /**
     *     是 int  距离下一亲密等级所需要的亲密度
     *      nextLevelGap
     */
    public int nextLevelGap;

    /**
     *   是 int  当前亲密等级
     *   currentLevel
     */
    public int currentLevel;

    /**
     *     是| ClubOwnerBean  加入的粉丝团信息
     *     clubOwnerObj
     */
    public FansClubInterests.ClubOwnerBean clubOwnerObj;





    /**
     * Lists every field; clubOwnerObj may be null, and prints as "null" in that case.
     */
    @Override
    public String toString() {
        // Only used for logging and debugging, so its format can change freely.
        return "FansClubTipsBean{" +
                "clubName='" + clubName + '\'' +
                ", clubOwner='" + clubOwner + '\'' +
                ", type=" + type +
                ", style=" + style +
                ", deltaIntimacy=" + deltaIntimacy +
                ", deltaIntimacyInDay=" + deltaIntimacyInDay +
                ", maxIntimacyInDay=" + maxIntimacyInDay +
                ", nextLevelGap=" + nextLevelGap +
                ", currentLevel=" + currentLevel +
                ", clubOwnerObj=" + (clubOwnerObj == null ? "null" : clubOwnerObj.toString()) +
                '}';
    }
}
