/*
 * Wraps a click listener so a click 500 ms or less after the last accepted one is dropped, timed
 * by the elapsed-realtime clock. Every click, accepted or not, is then reported to the Sensors
 * Data tracker.
 */
package com.valtemex.melody.utils;

import android.os.SystemClock;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private View.OnClickListener onClickListener;

    public NoDoubleClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        long curClickTime = SystemClock.elapsedRealtime();
        // Only accepted clicks update lastClickTime: after an accepted click at t, clicks at t+300
        // and t+600 give one drop, then one pass.
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
