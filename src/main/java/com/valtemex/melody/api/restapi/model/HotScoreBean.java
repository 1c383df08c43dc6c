package com.valtemex.melody.api.restapi.model;

/**
 * Carries a single long hotScore.
 */
public class HotScoreBean {

    public long hotScore;
}
