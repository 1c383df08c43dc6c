// Stand-in for Umeng's OPPO push channel OppoRegister (it needs OPPO's push service and the vendor SDK,
// neither of which is here): registration logs that the channel is unavailable.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push channel unavailable: no OPPO push service here");
    }
}
