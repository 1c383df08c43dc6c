/*
 * Wraps android.util.Log in static methods for each level, with plain, throwable and String.format
 * variants. Debug, error, verbose and stack-trace output run only when their flag, derived from
 * LogConfig.enabled, is true. Info and warn always reach Log. Because the flags are compile-time
 * constants, a branch whose flag is false can be dropped by the compiler.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

public class Logger {

    /**
     * Copied from a compile-time constant, so its value is inlined here; changing LogConfig means
     * Logger must be recompiled.
     */
    public static final boolean enableLogging = LogConfig.enabled;

    // logging properties
    public static final boolean enableDebugLogs = true && enableLogging;
    public static final boolean enableStackTraces = true && enableLogging;
    public static final boolean enableVerbose = true && enableLogging;
    public static final boolean enableErrors = true && enableLogging;

    // logging methods

    public static void debugFormat(String tag, String format, Object... args) {
        if (enableDebugLogs) {
            // Locale.US keeps formatting independent of the device locale, so 1.5 stays "1.5"
            // rather than "1,5". A format that doesn't match args throws IllegalFormatException.
            Log.d(tag, String.format(Locale.US, format, args));
        }
    }

    public static void debug(String tag, String msg) {

        if (enableDebugLogs) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable cause) {

        if (enableDebugLogs) {
            Log.d(tag, msg, cause);
        }
    }

    // error logging

    public static void errorFormat(String tag, String format, Object... args) {

        if (enableErrors) {
            Log.e(tag, String.format(Locale.US, format, args));
        }
    }

    public static void error(String tag, String msg) {

        if (enableErrors) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable cause) {

        if (enableErrors) {
            Log.e(tag, msg, cause);
        }
    }

    // info logging

    public static void infoFormat(String tag, String format, Object... args) {

        // No flag gates this, so the formatting and output happen even when LogConfig.enabled is
        // false.
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void info(String tag, String msg) {

        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable cause) {

        Log.i(tag, msg, cause);
    }

    public static void printCause(Throwable cause) {
        if (enableStackTraces) {
            // Prints the wrapped cause when there is one, so a RuntimeException wrapping an
            // IOException shows the IOException trace. While stack traces are enabled, cause must
            // be non-null.
            Throwable exception = cause.getCause();
            if (exception == null) {
                exception = cause;
            }
            printStackTrace(exception);
        }
    }

    public static void printStackTrace(Throwable ex) {
        if (enableStackTraces) {
            // Writes to standard error, not through Log with a tag.
            ex.printStackTrace();
        }
    }

    // verbose logging

    public static void verboseFormat(String tag, String format, Object... args) {

        if (enableVerbose) {
            Log.v(tag, String.format(Locale.US, format, args));
        }
    }

    public static void verbose(String tag, String msg) {

        if (enableVerbose) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable cause) {

        if (enableVerbose) {
            Log.v(tag, msg, cause);
        }
    }

    // warning logging

    public static void warnFormat(String tag, String format, Object... args) {

        // Like info, warnings are written unconditionally.
        Log.w(tag, String.format(Locale.US, format, args));
    }

    public static void warn(String tag, String msg) {

        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable cause) {

        Log.w(tag, msg, cause);
    }
}
