// Stand-in for Taobao agoo's TaobaoRegister (agoo needs ACCS, its native libraries and Alibaba's
// servers): selects which ACCS configuration push uses; the tag must have been given to ACCSClient.init.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

public class TaobaoRegister {
    private static volatile String accsConfigTag;

    private TaobaoRegister() {
    }

    public static void setAccsConfigTag(Context context, String tag) throws AccsException {
        if (ACCSClient.getConfig(tag) == null) throw new AccsException("no ACCS configuration with tag " + tag);
        accsConfigTag = tag;
    }

    public static String getAccsConfigTag() {
        return accsConfigTag;
    }
}
