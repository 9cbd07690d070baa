package com.umeng.analytics;

import android.util.Log;

/** Stand-in for Umeng analytics' AnalyticsConfig (not served by any registry): logs the call only. */
public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
        Log.d("AnalyticsConfig", "enableEncrypt " + enable);
    }
}
