// Stand-in for Umeng share's SHARE_MEDIA: the share targets the app names, with the package of the
// client app each one hands the share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("WeChat", "com.tencent.mm"),
    WEIXIN_CIRCLE("WeChat Moments", "com.tencent.mm"),
    WEIXIN_FAVORITE("WeChat Favorites", "com.tencent.mm"),
    SINA("Weibo", "com.sina.weibo");

    private final String label;
    private final String clientPackage;

    SHARE_MEDIA(String label, String clientPackage) {
        this.label = label;
        this.clientPackage = clientPackage;
    }

    public String getLabel() {
        return label;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
