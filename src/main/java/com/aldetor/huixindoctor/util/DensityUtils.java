package com.aldetor.huixindoctor.util;

import android.content.Context;

/**
 * dp to pixel conversion; dipToPx, dpToPx and dp2px are the same as dip2px under the names the
 * callers use.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }
}
