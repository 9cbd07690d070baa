/*
 * Shows a list dialog built from share_targets and passes the chosen index, with the activity and
 * params given at construction, to ShareHelper.share.
 */
package com.aldetor.huixindoctor.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aldetor.huixindoctor.R;

/**
 * Asks where to share: item 0 a WeChat chat, item 1 WeChat Moments.
 */
public class ShareDialog {

    private final Activity activity;
    private final ShareParams params;

    public ShareDialog(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle(R.string.share_to)
                .setItems(R.array.share_targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any index other than 1 sends to a chat; the negative button dismisses
                        // the dialog without sharing.
                        ShareHelper.share(activity, params, which == 1);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
