/*
 * A user's coin, charm score and level progress toward the next level, plus a gray flag.
 */
package com.valtemex.melody.api.restapi.model;

/**
 * 返回我的账户数据
 */
public class UserAccountBean {

    public long userId;
    public long coin;
    public long charmScore;

    public int nextLevelGap;//升级到下个等级还需要的【魅力值】
    public int level;//等级
    public int nextLevelProgress;//升级进度，范围[0,100]
    public boolean gray;
}
