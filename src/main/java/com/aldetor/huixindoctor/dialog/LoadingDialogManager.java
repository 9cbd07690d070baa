/*
 * Offers two ways to show a LoadingDialog2. The first is a static shared dialog, driven by
 * showProgressDialog, setProgressMessage, the listener setters and dismissProgressDialog. The
 * second is a caller-owned dialog, returned by showLoading and closed with dismissLoading. The
 * shared setters work only while the field is non-null, so they must follow a show call and do
 * nothing once dismissProgressDialog has cleared it.
 */
package com.aldetor.huixindoctor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.aldetor.huixindoctor.util.Logger;

/**
 * Holds at most one shared progress dialog (a LoadingDialog2 with its spinner) in a static field,
 * so every caller talks to the same dialog and the setters below act on whichever one was shown
 * last.
 */
public class LoadingDialogManager {
    private static String TAG = LoadingDialogManager.class.getSimpleName();
    private static LoadingDialog2 progressDialog;

    /**
     * Replaces the shared field without dismissing any dialog it already held. A null context
     * returns null and leaves the field untouched.
     */
    public static LoadingDialog2 createProgressDialog(Context context) {
        if (context == null) {
            return null;
        }
        progressDialog = new LoadingDialog2(context).setUseProgressBar(true);
        return progressDialog;
    }

    public static void showProgressDialog(Context context, String title) {
        // A second call while a dialog is still showing does nothing, not even updating the title;
        // setProgressMessage changes the text of a dialog already shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = createProgressDialog(context);
            if (progressDialog != null) {
                progressDialog.setMessage(title);
                progressDialog.show();
                Logger.info(TAG, "ProgressDialog start");
            }
        }
    }

    public static void setProgressMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    public static void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing. A dialog that was created but is
        // not showing stays referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.info(TAG, "ProgressDialog close");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Cancelability is always set, but the dismiss listener is attached only when isCancel is
     * true. Passing false therefore leaves any earlier listener in place.
     */
    public static void setProgressDismissListener(boolean isCancel,
            DialogInterface.OnDismissListener listener) {
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancel);
            if (isCancel) {
                progressDialog.setOnDismissListener(listener);
            }
        }

    }

    public static void setProgressCancelListener(boolean isCancel,
            DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog != null) {
            progressDialog.setCancelable(isCancel);
            progressDialog.setOnCancelListener(cancelListener);
        }
    }

    /**
     * Same as setProgressCancelListener(true, listener).
     */
    public static void setProgressCancelCallback(DialogInterface.OnCancelListener listener) {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(listener);
        }
    }

    public static void setProgressCancelable(boolean isCancel) {
        if(progressDialog != null){
            progressDialog.setCancelable(isCancel);
        }
    }

    public static void setProgressTouchOutside(boolean isCancel) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(isCancel);
        }
    }

    /**
     * Builds a new dialog that has nothing to do with the shared field. The caller keeps the
     * returned reference and passes it to dismissLoading. setCancelable(false) stops the back key
     * from cancelling it.
     */
    public static LoadingDialog2 showLoading(Context context,String message) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message)
                .setUseProgressBar(true)
                .show();
        return loadingDialog;
    }

    /**
     * Closes through cancel(), so the listener set here as the cancel listener runs. With
     * withAnim, the indicator switches to the static image and completeText is shown for 1500 ms
     * before the cancel. The Handler is created on the calling thread, which must have a Looper. A
     * null or hidden dialog is ignored, and then the listener never fires.
     */
    public static void dismissLoading(final String completeText,
            final LoadingDialog2 loadingDialog, boolean withAnim,
            ActionDialogListener listener) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnCancelListener(listener);
            if (withAnim) {
                // show the completion text briefly before closing
                loadingDialog.setUseProgressBar(false);
                loadingDialog.setMessage(completeText);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.cancel();
                    }
                }, 1500);
            } else {
                loadingDialog.cancel();
            }
        }
    }

}
