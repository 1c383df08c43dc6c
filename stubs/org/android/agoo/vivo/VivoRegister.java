// Stand-in for Umeng's vivo push channel VivoRegister (it needs vivo's push service and the vendor SDK,
// neither of which is here): registration logs that the channel is unavailable.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push channel unavailable: no vivo push service here");
    }
}
