// Stand-in for Umeng share's ShareAction (sharing needs Umeng's share modules and the target app's own
// SDK, none of which is part of this build). share() checks the request and tells the listener, on the
// main thread, onStart and then onError with the reason the share can't be made: nothing or an empty
// item to share, the target app not installed, or no share module for the target here. It never
// reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        UMShareListener listener = callback;
        SHARE_MEDIA target = platform;
        String problem = problem();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (target != null) listener.onStart(target);
            listener.onError(target, new IllegalStateException(problem));
        });
    }

    private String problem() {
        if (platform == null) return "no share platform chosen";
        if (media == null && TextUtils.isEmpty(text)) return "nothing to share";
        if (media != null && media.problem() != null) return media.problem();
        if (!isInstalled(platform.getClientPackage())) return platform.getLabel() + " is not installed";
        return "no " + platform.getLabel() + " share module in this build";
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
