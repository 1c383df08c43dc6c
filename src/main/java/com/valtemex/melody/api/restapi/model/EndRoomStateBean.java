/*
 * Holds a room's follow and subscribe flags, durations, scores, member, chat and like counts,
 * start and end times, and a nextRoomId.
 */
package com.valtemex.melody.api.restapi.model;

public class EndRoomStateBean {

    public boolean followed;
    public boolean subscribed;
    public float avgDurationPerHour;
    public long livingDuration;
    public long hotScore;
    public long charmScore;
    public long maxMemberNum;
    public long totalChatNum;
    public long totalChatUserNum;
    public long totalMemberNum;
    public long ideaNum;
    public long livingStartTime;
    public long livingEndTime;
    public long bookedNum;
    public long totalLikeNum;
    public int maxAudienceNum;
    public long nextRoomId;
    public float newUserAvgDurationPerHour;
    public long averageJoinDuration;
    public long livingFansNum;
    public long livingNewUserActivateNum;
    public float livingNewUserActivateRate;
    /**
     * The other per-hour averages are floats, but this one is a long, so it cannot hold a
     * fractional part.
     */
    public long avgAudienceDurationPerHour;
}
