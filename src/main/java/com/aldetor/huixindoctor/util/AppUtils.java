/*
 * Static helpers for app-wide tasks: comparing the stored version with the running one, ordering
 * dotted version strings, and filtering out rapid repeat clicks. The rest set up popups to close
 * on outside touches, map between level numbers and code strings, and open a URL in a browser or
 * in the in-app web view. Only isRapidRepeat keeps state, in lastClickTime, which every caller
 * shares.
 */
package com.aldetor.huixindoctor.util;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.activity.WebviewActivity;

/**
 * 描述：工具类
 *
 */
public class AppUtils {

    public static final String TAG = AppUtils.class.getSimpleName();


    private AppUtils() {
        // ----- Not to be instantiated -----
    }

    /**
     * 查看保存的版本号里有没有改变
     */
    public static boolean isVersionCurrent() {
        String oldVersion = PreferenceUtil.getString(HuixinApp.getInstance(),
                ExtraKeys.VERSION_KEY);
        String newVersion = AppInfo.getInstance().getVersionName();
        // Returns true only when the stored value equals the running version name exactly; any
        // other stored value gives false.
        return newVersion.equals(oldVersion);
    }

    /*
    * 判断ver1和ver2的大小
    * @return 0 等于 负数ver1比ver2小
    */
    public static int compareVersions(String ver1, String ver2) {
        int ret = 0;
        // An empty or null version on either side counts as equal.
        if (TextUtils.isEmpty(ver1) || TextUtils.isEmpty(ver2)) {
            return ret;
        }
        String[] v1 = ver1.split("\\.");
        String[] v2 = ver2.split("\\.");
        int len = Math.min(v1.length, v2.length);

        for (int i = 0; i < len; i++) {
            // Segments compare first by length, then by text, so plain digit segments order
            // numerically. For "1.10" against "1.9", the second segments differ in length by 1, so
            // the result is 1.
            ret = v1[i].length() - v2[i].length();
            if (ret != 0) break;
            ret = v1[i].compareTo(v2[i]);
            if (ret != 0) break;
        }

        // When all shared segments are equal, the version with more segments is larger: "1.2"
        // against "1.2.1" gives 2 - 3 = -1. Only the sign of the result is meaningful.
        if (ret == 0) ret = v1.length - v2.length;
        return ret;
    }

    /**
     * 防止快速重复点击
     */
    private static long lastClickTime = 0;

    /**
     * 判断是否重复点击，防止快速点击引发的异常
     *
     * @param intervalMillis 阈值
     * @return
     */
    public static boolean isRapidRepeat(long intervalMillis) {
        /*
         * 注意: 禁止多个Button点击 使用，如果多个按钮使用，最好将lastClickTime等信息放在一个{@linkplain
		 * View#setTag(Object)}
		 */
        long currentClickTime = System.currentTimeMillis();
        long timeDiff = currentClickTime - lastClickTime;
        boolean isRepeat;
        // A click within intervalMillis of the last accepted click is a repeat and leaves
        // lastClickTime unchanged. With 500 ms, clicks at 1000, 1300 and 1600 give accepted,
        // repeat, accepted. A negative gap, from a clock set back, counts as a new click.
        if (timeDiff >= 0 && timeDiff <= intervalMillis) {
            isRepeat = true;
        } else {
            lastClickTime = currentClickTime;
            isRepeat = false;
        }
        return isRepeat;
    }


    public static void setupPopup(final PopupWindow popupWindow) {
        // Older platform versions dismiss a popup on an outside touch or the back key only when it
        // has a background drawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                // Returning false lets the event continue to normal handling after the
                // outside-touch dismiss.
                return false;
            }
        });
    }

    /**
     * code转level等级
     *
     * @param code
     */
    public static int codeToLevel(String code) {
        int level = 0;
        if (!TextUtils.isEmpty(code)) {
            // "3001" maps to 1; "4001", "5001" and "5020" map to 2; every other code, including
            // null or empty, maps to 0.
            switch (code) {
                case "3001":
                    level = 1;
                    break;
                case "4001":
                    level = 2;
                    break;
                case "5001":
                    level = 2;
                    break;
                case "5020":
                    level = 2;
                    break;
                case "1001":
                    break;
                case "2001":
                    break;
                default:
                    break;
            }
        }
        return level;
    }

    /**
     * 等级转code
     *
     * @param level
     */
    public static String levelToCode(int level) {
        String code = "";
        // Levels 0, 1 and 2 map back to "2001", "3001" and "4001", and any other level to "". As a
        // result, "5001" and "5020" come back as "4001" after a round trip.
        switch (level) {
            case 0:
                code = "2001";
                break;
            case 1:
                code = "3001";
                break;
            case 2:
                code = "4001";
                break;
            default:
                break;
        }

        return code;
    }

    public static void openInBrowser(BaseActivity activity, String uri) {
        Logger.info(TAG, "onBrowser: url = " + uri);
        if (!TextUtils.isEmpty(uri)) {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                uri = "http://" + uri;
            }
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            activity.startActivityAnimated(browser);
        }
    }

    public static void openInWebView(BaseActivity activity, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                uri = "http://" + uri;
            }
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.URL_LINK_KEY, uri);
            intent.setClass(activity, WebviewActivity.class);
            activity.startActivityAnimated(intent);
        }
    }
}
