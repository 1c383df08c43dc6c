/*
 * Holds a banner's cover image plus a jump type and target.
 */
package com.valtemex.melody.api.restapi.model;

public class RecommendBannerBean {

    public String cover;

    public int jumpType;

    public String jumpTarget;

}
