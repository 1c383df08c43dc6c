// Stand-in for the Umeng common SDK's UMConfigure (the SDK reports to Umeng's servers, which this machine
// can't reach): keeps the app key and channel given at pre-initialisation (or at the full initialisation,
// once the user agreed to the privacy policy), which push registration needs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String channel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "pre-initialised, channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "initialised, channel " + channel + ", device type " + deviceType);
    }

    public static String getAppKey() {
        return appKey;
    }
}
