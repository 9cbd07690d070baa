/*
 * Shows toasts through one reused Toast built on the application context, replacing its text for a
 * new message and holding back quick repeats of the same one. The lastMsg and mLastToastTime
 * fields carry state between calls; overloads without a context use the HuixinApp instance, and
 * the resource-id overloads skip empty strings.
 */
package com.aldetor.huixindoctor.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldetor.huixindoctor.HuixinApp;

public class ToastUtil {
    protected static Toast toast = null;

    public static void showToast(Context context, String msg, int duration) {
        if (context != null) {
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                toast = Toast.makeText(context.getApplicationContext(), msg, duration);
                lastMsg = msg;
                toast.show();
                mLastToastTime = System.currentTimeMillis();
            } else if (msg.equals(lastMsg)) {
                // The same text shows again only if more than 1000 ms passed since the previous
                // call; the time is updated on every call, skipped ones too, so repeats arriving
                // 500 ms apart stay held back.
                if (System.currentTimeMillis() - mLastToastTime > 1000) {
                    toast.show();
                }
            } else {
                lastMsg = msg;
                toast.setText(msg);
                toast.show();
            }
            mLastToastTime = System.currentTimeMillis();
        }
    }

    public static void showToast(Context context, int msgId, int duration) {
        if (context != null) {
            String msg = context.getResources().getString(msgId);
            if (!TextUtils.isEmpty(msg)) {
                showToast(context, msg, duration);
            }
        }
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int msgId) {
        showToast(context, msgId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        showToast(HuixinApp.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        showToast(HuixinApp.getInstance(), msg, duration);
    }

    public static void showToast(int msgId, int duration) {
        showToast(HuixinApp.getInstance(), msgId, duration);
    }

    public static void showToast(int msgId) {
        showToast(HuixinApp.getInstance(), msgId, Toast.LENGTH_SHORT);
    }

    private static String lastMsg;

    private static long mLastToastTime = 0L;
}
