package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.api.restapi.model.FansClubInfo;

/**
 * interim 常用的那个粉丝团信息
 *
 *  "clubOwner" 的数据会少 giftRank
 */
public class FansClubMember {
    /**
     * 是 string  昵称
     */
    public String nickname;

    /**
     *     是 string  头像
     *     avatar
     */
    public String avatar;

    /**
     *     是 long  用户ID
     */
    public long userId;

    /**
     *     是 long 群主ID
     */
    public long clubOwnerId;

    /**
     *     是 int 亲密值
     */
    public int intimacy;

    /**
     *  是 string  粉丝团名称
     */
    public String clubName;

    /**
     *  是 用户亲密度
     */
    public int intimacyLevel;

    /**
     * 是否活跃
     */
    public Boolean active;

    /**
     * 1为免费送活跃值, 2不送活跃值
     */
    public int style;

    /**
     * 是 int 送礼的排名
     */
    public int giftRank;


    /**
     * 将 粉丝团成员 转换成 粉丝团信息
     * @param clubName 传入的粉丝团名称
     * @return 粉丝团信息
     */
    public FansClubInfo toFanClubInfo(String clubName) {
        // Only active, clubName and intimacyLevel are carried over; other FansClubInfo fields stay
        // at their defaults.
        FansClubInfo fansClubInfo = new FansClubInfo();
        // active is a Boolean and may be null; it is copied as is.
        fansClubInfo.active = active;
        // Takes the name passed in rather than this member's own clubName.
        fansClubInfo.clubName = clubName;
        fansClubInfo.intimacyLevel = intimacyLevel;
        return fansClubInfo;
    }


    /**
     * Same copy as the overload above, but keeps this member's own clubName.
     */
    public FansClubInfo toFanClubInfo(){
        FansClubInfo fansClubInfo = new FansClubInfo();
        fansClubInfo.active = active;
        fansClubInfo.clubName = clubName;
        fansClubInfo.intimacyLevel = intimacyLevel;
        return fansClubInfo;

    }


}
