package com.valtemex.melody.api.restapi.model;

/**
 * Carries one string, hxUid, as a follow result.
 */
public class FollowResultBean {

    public String hxUid;
}
