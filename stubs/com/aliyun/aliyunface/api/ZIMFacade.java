// Stand-in for Aliyun face verification's ZIMFacade (liveness and face matching need the vendor's native
// libraries and servers, which this machine lacks). verify never passes: it answers, on the main thread,
// that verification is not available here. getMetaInfos describes this device and app as JSON (there is
// no liveness SDK to add its own data).
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    ZIMFacade() {
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse(ZIMResponse.CODE_NOT_AVAILABLE,
                "face verification is not available on this device");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.response(response);
        });
    }

    public static String getMetaInfos(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("deviceType", "android");
            info.put("deviceModel", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("appName", context.getPackageName());
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pkg.versionName);
            } catch (PackageManager.NameNotFoundException ignored) {
                // the app's own package is always installed
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }
}
