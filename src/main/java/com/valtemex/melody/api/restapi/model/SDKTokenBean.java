/*
 * Holds two token and expiry pairs, one per nested type, with expireTime boxed so that it can be
 * null.
 */
package com.valtemex.melody.api.restapi.model;

public class SDKTokenBean {

    public RtcTokenBean rtcToken;
    public RtmTokenBean rtmToken;

    public static class RtcTokenBean {
        public String token;
        public Integer expireTime;
    }

    public static class RtmTokenBean {

        public String token;
        public Integer expireTime;
    }
}
