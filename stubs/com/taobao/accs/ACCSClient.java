// Stand-in for Taobao ACCS's ACCSClient (ACCS needs its native libraries and Alibaba's servers, which
// this machine lacks): keeps the configurations given to init, by tag; no connection is made.
package com.taobao.accs;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> configs = new ConcurrentHashMap<>();

    private ACCSClient() {
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) throw new AccsException("context and config are required");
        configs.put(config.getTag(), config);
    }

    public static AccsClientConfig getConfig(String tag) {
        return tag == null ? null : configs.get(tag);
    }
}
