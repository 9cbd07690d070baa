/*
 * Asks the server for a newer app version, keeps the answer in static state, and shows an update
 * dialog at most once a day unless the update is forced. checkUpdate clears hasUpdate; a
 * successful reply goes to handleVersionInfo, which stores the info and posts a FlagHolder event,
 * and showUpdateDialogIfNeeded then gates showUpdateDialog on the stored last-shown time. A click
 * that starts the update downloads the package through UpdateRequest and opens the system
 * installer on the saved file; forced updates also exit the app.
 */
package com.aldetor.huixindoctor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.VersionInfo;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.model.FlagHolder;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.network.api.CheckUpgradeRequest;
import com.aldetor.huixindoctor.network.base.UpdateRequest;

import java.io.File;
import java.io.IOException;

public class UpdateManager {
    private static VersionInfo updateInfo;
    private static Dialog updateDialog;
    private static String SHOW_DIALOG_TIME_KEY = "show_update_dialog_time";
    public static boolean hasUpdate = false;
    /**
     * 86,400,000 ms, which is 86,400 s, one day, after the division by 1000 used in the
     * comparison.
     */
    private static long CHECK_INTERVAL_MS = 86400000L;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FORCE = 2;
    private static final int TYPE_OPTIONAL = 3;
    private static final int TYPE_FORCE_BACKGROUND = 4;

    /**
     * The positive button only closes the dialog; any other button downloads the stored update
     * and, for a forced type, also exits the app.
     */
    public static DialogInterface.OnClickListener updateClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dismissDialog();
            } else {
                downloadUpdate(updateInfo);
                if (hasForcedUpdate()) {
                    HuixinApp.getInstance().exitApp();
                }
            }
        }
    };

    public static void dismissDialog() {
        // A forced dialog is never dismissed here, so it stays until the app exits.
        if (updateDialog != null && updateDialog.isShowing() && !hasForcedUpdate()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * TYPE_FORCE and TYPE_FORCE_BACKGROUND count as forced.
     */
    private static boolean hasForcedUpdate() {
        return updateInfo != null &&
                (updateInfo.getExistNewVersion() == TYPE_FORCE_BACKGROUND
                        || updateInfo.getExistNewVersion() == TYPE_FORCE);
    }

    public static void checkUpdate() {
        // Cleared first, so showUpdateDialogIfNeeded shows nothing until a new answer arrives; a
        // failed check leaves it false with no notice.
        hasUpdate = false;
        CheckUpgradeRequest request = new CheckUpgradeRequest(HuixinApp.getInstance());
        request.setShowNetworkError(false);
        request.request(new BaseRequest.Callback2<VersionInfo>() {
            @Override
            public void onResult(Throwable error, VersionInfo info) {
                if (error == null) {
                    handleVersionInfo(info);
                }
            }
        });
    }

    public static void handleVersionInfo(VersionInfo info) {
        if (info != null) {
            de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
            updateInfo = info;
            // Any type other than TYPE_NONE marks an update, but the event is high priority only
            // for TYPE_FORCE, not for TYPE_FORCE_BACKGROUND.
            hasUpdate = updateInfo.getExistNewVersion() != TYPE_NONE;
            boolean highPriority =
                    (updateInfo.getExistNewVersion() == TYPE_FORCE);
            eventBus.post(new FlagHolder(highPriority));
        }
    }

    public static void showUpdateDialogIfNeeded(Context context) {
        // Returns early when there is no update or a dialog is already showing, so repeated calls
        // do not stack dialogs.
        if (!hasUpdate || updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        long lastShowTime = PreferenceUtil.getLong(SHOW_DIALOG_TIME_KEY, 0L);
        // Example: last shown at 1,000 s and now at 87,401 s is past 1,000 + 86,400, so the dialog
        // shows; a stored 0 means never shown, and a forced update skips the interval.
        long nowInSeconds = System.currentTimeMillis() / 1000L;
        // the stored time is in seconds
        boolean showDialog = (lastShowTime == 0)
                || (nowInSeconds > lastShowTime + CHECK_INTERVAL_MS / 1000L) || hasForcedUpdate();
        if (showDialog) {
            showUpdateDialog(context);
        }
    }

    public static void showUpdateDialog(Context context) {
        if (updateInfo != null) {
            String title = context.getString(R.string.update_title, updateInfo.getLatestVersion());
            int existNewVersion = updateInfo.getExistNewVersion();
            // TYPE_NORMAL and unknown types get the cancel-plus-update variant; the optional type
            // and both forced types get the single-button variant.
            switch (existNewVersion) {
                case TYPE_NORMAL:
                    updateDialog = ConfirmDialog.show(context, title, updateInfo.getGuideMemo(), "取消",
                            "后台更新", R.drawable.dialog_info_icon, 0, updateClickListener);
                    break;
                case TYPE_OPTIONAL:
                case TYPE_FORCE_BACKGROUND:
                case TYPE_FORCE:
                    updateDialog = ConfirmDialog.show(context, title, updateInfo.getGuideMemo(),
                            "后台更新", R.drawable.dialog_info_icon, updateClickListener);
                    break;
                default:
                    updateDialog = ConfirmDialog.show(context, title, updateInfo.getGuideMemo(), "取消",
                            "后台更新", R.drawable.dialog_info_icon, 0, updateClickListener);
                    break;
            }
            // Only non-forced dialogs record the show time, so forced ones appear on every call
            // and cannot be closed by back or an outside touch.
            if (!hasForcedUpdate()) {
                PreferenceUtil.putLong(HuixinApp.getInstance(), SHOW_DIALOG_TIME_KEY,
                        System.currentTimeMillis() / 1000L);
            } else {
                updateDialog.setCancelable(false);
                updateDialog.setCanceledOnTouchOutside(false);
            }
            updateDialog.show();
        }
    }

    public static void downloadUpdate(final VersionInfo info) {
        // Without info or a URL there is nothing to download.
        if (info == null || TextUtils.isEmpty(info.getUpdateUrl())) {
            return;
        }
        UpdateRequest request = new UpdateRequest(HuixinApp.getInstance(), info.getUpdateUrl(),
                info.getUpdateSize());
        request.request(new BaseRequest.Callback2<String>() {
            @Override
            public void onResult(Throwable error, String filePath) {
                // A failed download is dropped without notice.
                if (error == null) {
                    installApk(new File(filePath), info.getUpdateSize());
                }
            }
        });
    }

    public static void installApk(File file, int size) {
        try {
            // Mode 644 makes the file world-readable so another process, such as the package
            // installer, can read it; a failure is only logged and the install is still attempted.
            String[] command = { "chmod", "644", file.getPath() };
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Logger.printError(e);
        }
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        HuixinApp.getInstance().startActivity(intent);
    }
}
