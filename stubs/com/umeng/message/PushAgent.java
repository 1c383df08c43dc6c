// Stand-in for the Umeng push SDK's PushAgent (the push SDK needs its native libraries and Umeng's
// servers, which this machine lacks). register() hands back this install's device token (made once
// and kept in SharedPreferences; it needs the app key from UMConfigure.preInit). Nothing can push to
// the device here, so messages enter through deliverMessage (a registered device only), which passes
// them to the message handler; notification taps and dismissals enter through clickNotification /
// dismissNotification. Notifications are shown in the status bar, not while the app is in the
// foreground if setNotificationOnForeground(false), and at most setDisplayNotificationNumber of them
// (0 = no limit).
package com.umeng.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;
import java.util.ArrayDeque;

public class PushAgent {
    private static final String PREFS_NAME = "umeng_push";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String CHANNEL_ID = "umeng_push";
    private static final String NOTIFICATION_TAG = "umeng_push";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Integer> shownNotifications = new ArrayDeque<>();
    private volatile UmengMessageHandler messageHandler = new UmengMessageHandler();
    private volatile UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private volatile String registrationId;
    private int displayNotificationNumber;
    private boolean notificationOnForeground = true;
    private int nextNotificationId = 1;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /** Answers on the main thread. */
    public void register(IUmengRegisterCallback callback) {
        String appKey = UMConfigure.getAppKey();
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                if (callback != null) callback.onFailure("-1", "no app key: UMConfigure.preInit was not called");
                return;
            }
            String token = deviceToken();
            registrationId = token;
            if (callback != null) callback.onSuccess(token);
        });
    }

    private synchronized String deviceToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            token = sb.toString();
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    /** The device token once register() succeeded, else null. */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler != null ? handler : new UmengMessageHandler();
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler != null ? handler : new UmengNotificationClickHandler();
    }

    public synchronized void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = Math.max(0, number);
    }

    public synchronized void setNotificationOnForeground(boolean show) {
        this.notificationOnForeground = show;
    }

    /** A push message arriving for this device; returns false (not delivered) until register() succeeded. */
    public boolean deliverMessage(UMessage msg) {
        if (registrationId == null) return false;
        messageHandler.handleMessage(context, msg);
        return true;
    }

    /** The user tapped the notification of the message. */
    public void clickNotification(UMessage msg) {
        notificationClickHandler.handleMessage(context, msg);
    }

    /** The user swiped the notification of the message away. */
    public void dismissNotification(UMessage msg) {
        notificationClickHandler.dismissNotification(context, msg);
    }

    synchronized void showNotification(UMessage msg) {
        if (!notificationOnForeground && isAppInForeground()) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        int id = nextNotificationId++;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFICATION_TAG, id, builder.build());
        shownNotifications.add(id);
        while (displayNotificationNumber > 0 && shownNotifications.size() > displayNotificationNumber) {
            manager.cancel(NOTIFICATION_TAG, shownNotifications.poll());
        }
    }

    private static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
