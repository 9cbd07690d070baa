/*
 * Static typed getters and putters over one SharedPreferences file named by PREFERENCES_NAME,
 * opened in private mode from the application instance. Each put commits synchronously and returns
 * whether the write succeeded, and each get returns its default when no preferences can be opened.
 * Most Context parameters are accepted but ignored; only the getBoolean overloads that take a
 * Context open the file through that Context.
 */
package com.aldetor.huixindoctor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldetor.huixindoctor.HuixinApp;

public class PreferenceUtil {
    /**
     * Public and not final: changing it sends every later read and write to a different
     * preferences file.
     */
    public static String PREFERENCES_NAME = "DEFAULT_PREFERENCES";

    /**
     * The context argument is unused; the application instance is used instead.
     */
    public static boolean putString(Context context, String key, String value) {
        return putString(key, value);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences preferences = getPreferences();
        boolean success = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously and reports success; the result is also false when no
            // preferences could be opened.
            success = editor.commit();
        }
        return success;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Ignores context and goes through the application instance, so the null that putInt(String,
     * int) passes is harmless.
     */
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences preferences = getPreferences();
        boolean success = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            success = editor.commit();
        }
        return success;
    }

    public static boolean putInt(String key, int value) {
        return putInt(null, key, value);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as -1, which callers cannot tell apart from a stored -1.
        return getInt(context, key, -1);
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(key, value);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences preferences = getPreferences();
        boolean success = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            success = editor.commit();
        }
        return success;
    }

    public static long getLong(String key) {
        // A missing key reads as -1L.
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences preferences = getPreferences();
        boolean success = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            success = editor.commit();
        }
        return success;
    }

    public static float getFloat(Context context, String key) {
        // The context is passed on but ignored; a missing key reads as -1.0F.
        return getFloat(context, key, -1.0F);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getFloat(key, defaultValue) : defaultValue;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(key, value);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        boolean success = false;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            success = editor.commit();
        }
        return success;
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The one getter that uses its context: a null context yields defaultValue without touching
     * the application instance.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Returns null for a null context, which every caller turns into a false write or a default
     * read.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context != null ? context.getSharedPreferences(PREFERENCES_NAME,
            Context.MODE_PRIVATE) : null;
    }

    public static SharedPreferences getPreferences() {
        // When HuixinApp.getInstance() returns null, every operation falls back to false or its
        // default.
        return getPreferences(HuixinApp.getInstance());
    }

}
