// Stand-in for the Umeng common SDK's UMUtils: whether the calling process is the app's main process
// (the one named after the package).
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {
    private UMUtils() {
    }

    public static boolean isMainProgress(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }
}
