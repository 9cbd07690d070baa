/*
 * Scales dp by the display density and adds 0.5 before truncating, so the result rounds: 15 dp at
 * density 1.5 gives 23.
 */
package com.aldetor.huixindoctor.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
