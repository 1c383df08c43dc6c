// Stand-in for Umeng share's UMMin: a WeChat mini program card (fallback page URL, page path and the
// mini program's user name).
package com.umeng.socialize.media;

import android.text.TextUtils;

public class UMMin extends BaseMediaObject {
    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String problem() {
        return TextUtils.isEmpty(userName) ? "the mini program has no user name" : null;
    }
}
