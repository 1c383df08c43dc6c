package com.valtemex.melody.utils.log;

import android.util.Log;

import app.core.base.config.env.LogConfig;

/**
 * 日志扩展，可以通过这个类，额外输出一份日志，配合 {@link LogRecorder} 使用
 *
 */
public class TrendLog {

    public static void d(String tag, String message, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.d(tag, message);
        }
        LogRecorder.d(tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.e(tag, message);
        }
        LogRecorder.e(tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.i(tag, message);
        }
        LogRecorder.i(tag, message, args);
    }

    public static void v(String tag, String message, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.v(tag, message);
        }
        LogRecorder.v(tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.w(tag, message);
        }
        LogRecorder.w(tag, message, args);
    }

    /**
     * The Throwable overloads must come before a varargs call, or the Throwable would become one
     * of the args.
     */
    public static void e(String tag, String message, Throwable e, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.e(tag, message);
        }
        LogRecorder.e(tag, message, e, args);
    }

    public static void w(String tag, String message, Throwable e, Object... args) {
        if (LogConfig.INSTANCE.isLogEnabled()) {
            Log.w(tag, message);
        }
        LogRecorder.w(tag, message, e, args);
    }
}
