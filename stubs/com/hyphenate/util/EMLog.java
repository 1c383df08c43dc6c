// Stand-in for the Easemob IM SDK's EMLog: debug logging, written to logcat while debug mode is on
// (EMClient.setDebugMode).
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    private static volatile boolean debugMode = true;

    private EMLog() {
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void d(String tag, String msg) {
        if (debugMode) Log.d(tag, msg);
    }
}
