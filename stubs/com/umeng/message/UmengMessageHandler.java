// Stand-in for the Umeng push SDK's UmengMessageHandler (the push SDK needs its native libraries and
// Umeng's servers): handles the messages PushAgent delivers. Custom messages are the app's to handle;
// a notification message is shown in the status bar (see PushAgent for the foreground and count
// settings).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** Dispatches by display type. */
    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        PushAgent.getInstance(context).showNotification(msg);
    }
}
