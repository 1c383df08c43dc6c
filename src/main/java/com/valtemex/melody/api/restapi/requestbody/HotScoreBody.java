package com.valtemex.melody.api.restapi.requestbody;

/**
 * Hot score given to a user in a room.
 */
public class HotScoreBody {
    public long userId;
    public int score;

    public HotScoreBody(long userId, int score) {
        this.userId = userId;
        this.score = score;
    }
}
