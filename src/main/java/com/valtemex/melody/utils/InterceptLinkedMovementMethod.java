/*
 * A LinkMovementMethod, shared through a lazily created instance, that passes touches which hit no
 * link on to the TextView's parent. When the base method does not consume an up event, the parent
 * ViewGroup's performClick runs, so tapping plain text acts like tapping the enclosing layout.
 */
package com.valtemex.melody.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 连接处理
 */
public class InterceptLinkedMovementMethod extends LinkMovementMethod {

    private static InterceptLinkedMovementMethod sInstance;

    public static InterceptLinkedMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new InterceptLinkedMovementMethod();
        }
        return sInstance;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        if (result) {
            return result;
        }
        // 没有点中link时，把抬起事件当作父布局的点击
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent viewParent = widget.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).performClick();
            }
        }
        // Still returns false after the parent click has been performed.
        return result;
    }
}
