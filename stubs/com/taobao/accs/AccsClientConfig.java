// Stand-in for Taobao ACCS's AccsClientConfig: the app key, secret and tag of one ACCS configuration.
package com.taobao.accs;

import android.text.TextUtils;

/**
 * Only the app key, secret and tag are kept; the ACCS class also carries connection settings such
 * as server hosts, which this stub lacks.
 */
public class AccsClientConfig {
    private final String appKey;
    private final String appSecret;
    private final String tag;

    private AccsClientConfig(String appKey, String appSecret, String tag) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.tag = tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (TextUtils.isEmpty(appKey)) throw new AccsException("app key is empty");
            if (TextUtils.isEmpty(tag)) throw new AccsException("tag is empty");
            return new AccsClientConfig(appKey, appSecret, tag);
        }
    }
}
