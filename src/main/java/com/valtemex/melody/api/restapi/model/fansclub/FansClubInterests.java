package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.api.restapi.model.FansClubInfo;

import java.util.List;

/**
 * Fans club details shown to a viewer: owner, joining cost, member count and rights list.
 */
public class FansClubInterests {
    /**
     *   是 string  粉丝团名称
     */
    public String clubName;
    /**
     *  是 ClubOwnerBean  群主
     */
    public ClubOwnerBean clubOwner ;
    /**
     *   是 int  加入费用, 单位：花生币
     */
    public int joinCoin;
    /**
     *    是 int   群人数
     *    memberSize
     */
    public int memberSize;
    /**
     *     是 FansClubInfo  用户信息
     */
    public FansClubInfo memberInfo;
    /**
     *     是 boolean 是否处于加入状态
     */
    public boolean joined;

    /**
     * 是否是默认粉丝团
     */
    public boolean defaultClub;

    /**
     *    是 int  样式: 1为免费送活跃值, 2不送活跃值
     */
    public int style;
    /**
     *    是 List<RightsBean>  权益列表
     */
    public List<RightsBean> rights;


    /**
     * One right of the club, with its name, icon and description text.
     */
    public static class RightsBean {
        /**
         *     是 string  权益描述
         */
        public String description;
        /**
         *  是 string  权益icon
         */
        public String icon;
        /**
         *  是 string  权益名称
         */
        public String name;

    }

    /**
     * Short owner record, also reused as clubOwnerObj in FansClubTipsBean.
     */
    public static class ClubOwnerBean {
        public String avatar;
        public String nickname ;
        public long userId;

        @Override
        public String toString() {
            // Nested in FansClubTipsBean.toString, so the owner prints inline there.
            return "ClubOwnerBean{" +
                    "avatar='" + avatar + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", userId=" + userId +
                    '}';
        }
    }
}
