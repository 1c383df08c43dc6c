// Stand-in for Umeng's remote configuration UMRemoteConfig (the values come from Umeng's servers, which
// this machine can't reach): answers with the values set through setDefaults, and null for a key that
// has none.
package com.umeng.cconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private UMRemoteConfig() {
    }

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(Map<String, String> defaults) {
        for (Map.Entry<String, String> entry : defaults.entrySet()) {
            if (entry.getKey() == null) continue;
            if (entry.getValue() == null) values.remove(entry.getKey());
            else values.put(entry.getKey(), entry.getValue());
        }
    }

    public String getConfigValue(String key) {
        return key == null ? null : values.get(key);
    }
}
