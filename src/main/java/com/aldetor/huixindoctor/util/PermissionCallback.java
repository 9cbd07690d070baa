/*
 * Base for permission outcomes: subclasses supply the granted handler, the two denial handlers
 * show fixed toasts, and the rationale step shows a confirm dialog on the bound activity and
 * forwards the user's choice to the pending request. The activity is held weakly and can be bound
 * after construction through setActivity.
 */
package com.aldetor.huixindoctor.util;

import android.content.DialogInterface;

import com.aldetor.huixindoctor.activity.BaseActivity;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

public abstract class PermissionCallback {
    /**
     * Weak so a pending callback does not keep a finished activity alive; it is null after the
     * no-arg constructor, so setActivity must run before showRationale is called.
     */
    private WeakReference<BaseActivity> activityRef;

    public PermissionCallback(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public PermissionCallback() {
    }

    public abstract void onPermissionGranted(int requestCode);

    public void setActivity(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void onPermissionDenied() {
        String msg = "您拒绝了权限申请,可能导致部分功能无法使用";
        ToastUtil.showToast(msg);
    }

    public void onPermissionDeniedNeverAskAgain() {
        String msg = "您拒绝了权限申请,请到系统设置的权限管理中给予权限";
        ToastUtil.showToast(msg);
    }

    /**
     * Does nothing if the activity was collected or is finishing, which leaves the request neither
     * proceeded nor cancelled.
     */
    public void showRationale(final PermissionRequest listener) {
        BaseActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            ConfirmDialog.show(activity, "说明", "此操作需要您给予权限,否则无法使用", "取消", "重试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            listener.proceed();
                        } else {
                            listener.cancel();
                        }
                    }
                });
        }
    }
}
