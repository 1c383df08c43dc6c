/*
 * Plain holder for two token records, each pairing a token string with a boxed expiry time that
 * stays null when the value is absent.
 */
package com.valtemex.melody.api.restapi.model;

public class AgoraTokensBean {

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
