package com.valtemex.melody.api.restapi.model;

/**
 * Holds two plain int counts: fansNum and followNum.
 */
public class FollowFansNumBean {

    public int fansNum;
    public int followNum;
}
