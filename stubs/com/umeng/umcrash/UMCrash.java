// Stand-in for Umeng's crash reporter UMCrash (it uploads to Umeng's servers, which this machine can't
// reach): custom logs are written to logcat under the given type.
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    private UMCrash() {
    }

    public static void generateCustomLog(String log, String type) {
        Log.w("UMCrash", "[" + type + "] " + log);
    }
}
