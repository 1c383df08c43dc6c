/*
 * Static helpers that send each message to Android's Log when LogConfig enables it, and always
 * also to LogRecorder together with its format args. Android's Log gets only the plain message;
 * the args and any throwable go only to LogRecorder. uploadZipFile waits for LogRecorder to finish
 * writing, zips its files and uploads the zip, logging the result through i.
 */
package com.valtemex.melody.utils.log;

import android.util.Log;

import com.valtemex.melody.MainApplication;
import com.valtemex.melody.utils.OSSUploadHelper;

import app.core.base.config.env.LogConfig;
import kotlin.Unit;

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
     * The throwable is passed only to LogRecorder; Log.e prints the message alone.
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

    /**
     * Zips the recorded log files and uploads the zip. Blocks until the queued log lines are
     * written, so it must not run on the main thread.
     */
    public static void uploadZipFile() {
        LogRecorder.untilFinish(null);
        String zipPath = LogRecorder.zipLogsSync(MainApplication.getInstance());
        // Progress updates are ignored; only the final result is logged.
        new OSSUploadHelper().upload(zipPath,
                (currentSize, totalSize) -> Unit.INSTANCE,
                (success, url) -> {
                    // Logged through i, so the upload result is also recorded by LogRecorder.
                    i("TrendLog", "upload log zip " + zipPath + " success:" + success + " url:" + url);
                    return Unit.INSTANCE;
                },
                false);
    }
}
