package com.aldetor.huixindoctor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows alert dialogs. The first label is reported as DialogInterface.BUTTON_POSITIVE and the
 * second (the action) as BUTTON_NEGATIVE; a single label is the action, BUTTON_NEGATIVE. The
 * dialog closes after either button. A null or empty title shows no title.
 */
public class ConfirmDialog {

    public static Dialog show(Context context, String title, String message, String label1,
            String label2, DialogInterface.OnClickListener listener) {
        return show(context, title, message, label1, label2, 0, 0, listener);
    }

    /**
     * The int after the icon is unused; every caller passes 0.
     */
    public static Dialog show(Context context, String title, String message, String label1,
            String label2, int iconRes, int unused, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by its which argument.
        return builder(context, title, message, iconRes)
                .setPositiveButton(label1, listener)
                .setNegativeButton(label2, listener)
                .show();
    }

    public static Dialog show(Context context, String title, String message, String label,
            int iconRes, DialogInterface.OnClickListener listener) {
        // The lone label goes on the negative button, so the listener sees BUTTON_NEGATIVE.
        return builder(context, title, message, iconRes).setNegativeButton(label, listener).show();
    }

    /**
     * Hosts a content view that closes the dialog itself; the view may be shown again later.
     */
    public static Dialog show(Context context, View content) {
        // A view can have only one parent, so it is detached from an earlier dialog before setView
        // adds it again.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        return new AlertDialog.Builder(context).setView(content).show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, int iconRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // 0 means no icon.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        return builder;
    }
}
