// Stand-in for the Umeng common SDK's UMConfigure (the SDK reports to Umeng's servers, which this machine
// can't reach): keeps the app key and channel given at pre-initialisation, which push registration needs.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static volatile String appKey;
    private static volatile String channel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        Log.i("UMConfigure", "pre-initialised, channel " + channel);
    }

    public static String getAppKey() {
        return appKey;
    }
}
