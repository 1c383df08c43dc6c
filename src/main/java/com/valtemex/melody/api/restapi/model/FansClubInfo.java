/*
 * Describes a fans club: name, style, level progress, member and privilege counts, join state and
 * owner.
 */
package com.valtemex.melody.api.restapi.model;

public class FansClubInfo {

    public String clubName; // 商会名字
    public int style;   // 风格   2  1
    public int nextLevelGap;
    public int memberSize;
    public int intimacyLevel;
    public int nextLevelProgress;
    public int unlockedPrivilegeNum; // 已解锁特权数量
    /**
     * These Boolean wrappers stay null when unset. Unboxing a null one throws
     * NullPointerException, which cannot happen with the primitive defaultClub.
     */
    public Boolean active;// 是否生效
    public Boolean myselfJoined; //查询的是不是自己，不是自己则查询是否加入过，0 1
    public ClubOwnerBean clubOwner;
    public Boolean targetUserJoined; // 目标用户是否加入 0 1
    public boolean defaultClub;

    public static class ClubOwnerBean {
        public String nickname;
        public long userId;
        public String avatar;
    }

}
