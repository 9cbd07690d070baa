/*
 * Wraps android.util.Log behind a static on/off switch. The switch stays false until refresh()
 * copies the app's debuggable flag from AppInfo, so refresh must run before any output appears.
 * Each level method drops the call when the switch is off, or when the tag or message is null. The
 * Throwable overloads log only the throwable's message, and warnLong/errorLong split long text
 * into pieces of 4000 chars.
 */
package com.aldetor.huixindoctor.util;

import android.text.TextUtils;
import android.util.Log;

import com.aldetor.huixindoctor.AppInfo;

public class Logger {

    /**
     * False by default, and only refresh() changes it.
     */
    private static boolean enabled;

    public static synchronized void refresh() {
        enabled = AppInfo.getInstance().isDebuggable();
    }

    /**
     * Ignores the switch and always prints the stack trace to stderr.
     */
    public static void printError(Throwable e) {
        e.printStackTrace();
    }

    public static void info(final String TAG, final String message) {
        if (enabled && TAG != null && message != null) {
            Log.i(TAG, message);
        }
    }

    public static void error(final String TAG, final String message) {
        if (enabled && TAG != null && message != null) {
            Log.e(TAG, message);
        }
    }

    /**
     * A null throwable logs an empty string. A throwable whose getMessage() is null logs nothing,
     * because error drops null messages.
     */
    public static void error(final String TAG, final Throwable throwable) {
        error(TAG, throwable == null ? "" : throwable.getMessage());
    }

    /**
     * Unlike the overload above, this one passes the full throwable to Log.e, so its stack trace
     * is logged too.
     */
    public static void error(final String TAG, final String message, Throwable tr) {
        if (enabled && TAG != null && message != null) {
            Log.e(TAG, message, tr);
        }
    }

    public static void debug(final String TAG, final String message) {
        if (enabled && TAG != null && message != null) {
            Log.d(TAG, message);
        }
    }

    public static void verbose(final String TAG, final String message) {
        if (enabled && TAG != null && message != null) {
            Log.v(TAG, message);
        }
    }

    public static void warn(final String TAG, final String message) {
        if (enabled && TAG != null && message != null) {
            Log.w(TAG, message);
        }
    }

    public static void warn(final String TAG, final Throwable e) {
        warn(TAG, e == null ? "" : e.getMessage());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static  void warnLong(String tag, String msg){ //信息太长,分段打印
        if (TextUtils.isEmpty(msg) || !enabled) {
            return;
        }
        // The text is trimmed before it is split, and an all-blank message still loops over its
        // trimmed, empty form without logging.
        msg = msg.trim();
        int max_str_length = 4000;
        int start = 0;
        // Example: a 9000-char message is logged as pieces 0–4000, 4000–8000 and 8000–9000, in
        // three calls.
        while (start < msg.length()) {
            String sub = msg.length() <= start + max_str_length ? msg.substring(start) : msg.substring(start, start + max_str_length > msg.length() ? msg.length() : start + max_str_length);
            start += max_str_length;
            // Each piece is trimmed again, so whitespace at the piece borders is dropped. An empty
            // piece gives no output, because it is still a non-null message passed to warn.
            warn(tag, sub.trim());
        }
    }

    /**
     * Same splitting as warnLong, but each piece is sent to error.
     */
    public static  void errorLong(String tag, String msg){ //信息太长,分段打印
        if (TextUtils.isEmpty(msg) || !enabled) {
            return;
        }
        msg = msg.trim();
        int max_str_length = 4000;
        int start = 0;
        while (start < msg.length()) {
            String sub = msg.length() <= start + max_str_length ? msg.substring(start) : msg.substring(start, start + max_str_length > msg.length() ? msg.length() : start + max_str_length);
            start += max_str_length;
            error(tag, sub.trim());
        }
    }
}
