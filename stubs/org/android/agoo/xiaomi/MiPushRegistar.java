// Stand-in for Umeng's Xiaomi push channel MiPushRegistar (it needs Xiaomi's push service and the vendor
// SDK, neither of which is here): registration logs that the channel is unavailable.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel unavailable: no Xiaomi push service here");
    }
}
