// Stand-in for Umeng's Huawei push channel HuaWeiRegister (it needs Huawei's push service on a Huawei
// phone and the vendor SDK, neither of which is here): registration logs that the channel is unavailable.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push channel unavailable: no Huawei push service here");
    }
}
