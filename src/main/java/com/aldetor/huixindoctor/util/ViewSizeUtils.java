/*
 * Sizes views in pixels from the screen width, so grid cells come out square and other views keep
 * a width-to-height ratio. Each method edits the view's current LayoutParams and sets them back,
 * so getLayoutParams must not return null.
 */
package com.aldetor.huixindoctor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主要用于设置View的大小
 *
 */
public class ViewSizeUtils {

    /**
     * 设置 Grid item大小 正方形
     */
    public static void setGridItemHeight(View item, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        ViewGroup.LayoutParams itemParams;
        itemParams = item.getLayoutParams();

        int hPadding = DensityUtils.dip2px(context, 10);
        // The division is on ints, so it truncates before 0.5 is added. At 1000 px wide, with 10
        // dp as 30 px, (1000 - 30) / 3 = 323, so the height is 323.
        itemParams.height = (int) ((dm.widthPixels - hPadding) / 3 + 0.5f);
        item.setLayoutParams(itemParams);
    }

    /**
     * Same as setGridItemHeight, but with margin in dp instead of a fixed 10 dp.
     */
    public static void setGridItemHeightWithMargin(View item, Context context, int margin) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int hPadding = DensityUtils.dip2px(context, margin);

        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.height = (int) ((dm.widthPixels - hPadding) / 3 + 0.5f);
        item.setLayoutParams(lp);
    }

    /**
     * 设置 Grid item大小 正方形
     *
     * @param columns 列数
     */
    public static void setGridItemHeightForColumns(View item, Context context, int margin, int columns) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int hPadding = DensityUtils.dip2px(context, margin);

        ViewGroup.LayoutParams lp = item.getLayoutParams();
        // columns must be above zero; zero throws ArithmeticException from the int division.
        lp.height = (int) ((dm.widthPixels - hPadding) / columns + 0.5f);
        item.setLayoutParams(lp);
    }

    public static void setHeightByAspect(View view, float aspect) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Uses lp.width as set, so the view needs a fixed pixel width: a width of 200 with aspect
        // 0.75 gives a height of 150.
        lp.height = (int) (lp.width * aspect);
        view.setLayoutParams(lp);
    }

    public static void setSquareSize(View item, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.height = dm.widthPixels;
        lp.width = dm.widthPixels;
        item.setLayoutParams(lp);
    }

    public static void setWidthAndAspectHeight(Context compatContext, View view, float aspect, int margin) {
        DisplayMetrics dm = compatContext.getResources().getDisplayMetrics();

        int hPadding = DensityUtils.dip2px(compatContext, margin);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is the screen width less the margin in dp, and the height follows from it:
        // 1080 px less 60 px with aspect 0.5 gives 1020 by 510.
        lp.width = dm.widthPixels - hPadding;

        lp.height = (int) (lp.width * aspect);
        view.setLayoutParams(lp);
    }
}
