/*
 * Static helpers for screen size, dp and sp conversion, the keep-screen-on flag and hiding the
 * soft keyboard. The conversions, the density getters and dumpDisplayInfo read the shared
 * mMetrics, which holds zeros until initialize fills it from the default display, so initialize
 * must run first. getScreenWidth and getScreenHeight instead query the given Context on each call.
 * The keyboard helpers chain: hideInputWhenTouchOtherView checks the excluded views with
 * isTouchView, then isShouldHideInput decides from the focused view.
 */
package com.valtemex.melody.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.util.List;

/**
 * Device Screen Util
 */
public class DisplayUtil {

    /**
     * This one mutable instance is shared and is also handed out by getMetrics, so changing it
     * changes every conversion that uses it.
     */
    public static final DisplayMetrics mMetrics = new DisplayMetrics();

    private static PowerManager.WakeLock mWakeLock;

    /**
     * 设置屏幕常亮
     */
    public static void keepScreenLight(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setAttributes(window.getAttributes());
    }

    /**
     * 取消屏幕常亮
     */
    public static void cancelKeepScreenLight(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setAttributes(window.getAttributes());
    }

    public static void initialize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the shared mMetrics in place; call this before any method that reads it.
        wm.getDefaultDisplay().getMetrics(mMetrics);
    }

    public static int dp2px(float dpValue) {
        return dp2px(dpValue, mMetrics);
    }

    public static int dp2px(float dpValue, DisplayMetrics mm) {
        // applyDimension multiplies by the density and the cast truncates: 10 dp at density 2.75
        // gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mm);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Taken from the Context's resources, so it follows that Context's configuration rather
        // than mMetrics.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize gives the full display size, including areas used by system bars, unlike the
        // resource metrics used for the width.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm;
    }

    /**
     * 获取当前屏幕dpi
     */
    public static int getDensity() {
        return mMetrics.densityDpi;
    }

    public static String getDensityName() {
        // Only exact density constants match; TV density is grouped with hdpi, and any other
        // value, including 0 before initialize, falls back to hdpi.
        switch (mMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            default:
                return getDefaultDensityName();
        }
    }

    public static String getDefaultDensityName() {
        return "hdpi";
    }

    public static int sp2px(float spValue, DisplayMetrics mm) {
        // Unlike dp2px, this uses the scaled density, so the user's font scale changes the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, mm);
    }

    public static int sp2px(float spValue) {
        return sp2px(spValue, mMetrics);
    }


    /**
     * 判断触摸点是否落在view的范围内
     */
    public static boolean isTouchView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取view当前的location位置
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();

        // getLocationInWindow gives window coordinates while getRawX and getRawY are screen
        // coordinates, so they agree only when the window sits at the screen origin. Edges are
        // exclusive: a touch exactly on a border counts as outside.
        return event.getRawX() > left && event.getRawX() < right
                && event.getRawY() > top && event.getRawY() < bottom;

    }

    /**
     * 判断当前获取焦点的View是不是输入框
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        // A null focus or any view that is not an EditText never leads to hiding.
        if (view instanceof EditText) {
            // 点击输入框本身，不应该隐藏键盘
            return !isTouchView(view, event);
        }
        return false;
    }

    /**
     * 按下时，若没有点中需要排除的view，且点击位置不在当前获取焦点的输入框内，则隐藏键盘
     */
    public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent event
            , List<View> excludeViews, @Nullable Runnable function01) {
        // Only the down event is checked, so moves and ups in the same gesture do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 查看其他需要排除的view
            if (excludeViews != null && !excludeViews.isEmpty()) {
                for (int index = 0; index < excludeViews.size(); index++) {
                    // A touch inside any excluded view ends the check and leaves the keyboard as
                    // it is.
                    if (isTouchView(excludeViews.get(index), event)) return;
                }
            }
            View v = activity.getCurrentFocus();
            // v is null when nothing has focus; isShouldHideInput then returns false, so v is
            // non-null inside this block.
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The callback runs after the hide request, and also when no InputMethodManager
                // was available.
                if (function01 != null) {
                    function01.run();
                }
            }
        }
    }

    public static int getTouchSlop(Activity activity) {
        // The scaled touch slop is the distance in pixels a touch may move before it counts as a
        // scroll.
        return ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public static void dumpDisplayInfo(PrintWriter writer) {
        writer.println("-----------DUMP DISPLAY INFO-----------------");
        writer.print("    [screen_width]: ");
        writer.println(mMetrics.widthPixels);
        writer.print("    [screen_height]: ");
        writer.println(mMetrics.heightPixels);
        writer.print("    [screen_density]: ");
        writer.println(mMetrics.densityDpi);
        writer.print("    [density_name]: ");
        writer.println(getDensityName());
    }

    public static DisplayMetrics getMetrics() {
        return mMetrics;
    }
}
