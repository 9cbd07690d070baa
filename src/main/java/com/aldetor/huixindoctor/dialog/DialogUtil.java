/*
 * Shows a titled dialog that lists a string-array resource of photo choices. The listener gets the
 * tapped row's index as its which argument, and the plain list dialog closes on the tap.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aldetor.huixindoctor.R;

public class DialogUtil {

    /**
     * Lists three choices, reported by index: 0 gallery, 1 camera, 2 cancel.
     */
    public static void showPhotoDialog(Context context, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(R.array.widget_photo_dialog_items, listener).show();
    }
}
