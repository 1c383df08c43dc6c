// Stand-in for Umeng share's UMWeb: a web page to share.
package com.umeng.socialize.media;

import android.text.TextUtils;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String problem() {
        return TextUtils.isEmpty(url) ? "the web page has no URL" : null;
    }
}
