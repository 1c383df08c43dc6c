package com.valtemex.melody.api.restapi.requestbody;

/**
 * App update check: app key, version code and channel.
 */
public class UpdateBody {
    public String appKey;
    public int versionCode;
    public String channel;

    public UpdateBody(String appKey, int versionCode, String channel) {
        this.appKey = appKey;
        this.versionCode = versionCode;
        this.channel = channel;
    }
}
