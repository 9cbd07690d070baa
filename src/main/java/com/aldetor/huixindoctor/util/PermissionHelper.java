/*
 * Maps an integer request code to a fixed group of Android permissions and drives one request to
 * one of three outcomes: report a grant at once when all are held, show a rationale through the
 * callback, or ask the system. The activity must pass its result back to
 * onRequestPermissionsResult, which sorts it into granted, denied, or denied with no further
 * asking. The last code used is kept in requestCode and shared with the rationale listener, so a
 * later proceed asks for whichever group is current at that moment.
 */
package com.aldetor.huixindoctor.util;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.aldetor.huixindoctor.activity.BaseActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    private static final String[] STORAGE_PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] AUDIO_PERMISSIONS =
        { Manifest.permission.RECORD_AUDIO };

    private static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_AUDIO = 3;
    public static final int REQUEST_PHONE_STATE = 4;

    /**
     * Defaults to storage; the no-arg requestPermission reuses whatever code was set last.
     */
    private int requestCode = REQUEST_STORAGE;

    private final BaseActivity activity;
    private PermissionCallback permissionCallback;

    public PermissionHelper(BaseActivity activity) {
        this.activity = activity;
        // This default callback only logs grants; denials use the base toasts until
        // setPermissionCallback replaces it.
        permissionCallback = new PermissionCallback(this.activity) {
            @Override
            public void onPermissionGranted(int requestCode) {
                Logger.warn(TAG, "success");
            }
        };
    }

    public void requestPermission() {
        requestPermission(requestCode);
    }

    public void requestPermission(int requestCode) {
        // Stored first so the rationale listener's proceed asks for this same group.
        this.requestCode = requestCode;
        String[] permissions;
        permissions = getPermissionsByCode(requestCode);
        // already granted
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            permissionCallback.onPermissionGranted(requestCode);
            Logger.warn(TAG, "success: checkPermission");
        // a rationale has to be shown before asking again
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            permissionCallback.showRationale(new ActivityPermissionListener(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Unknown codes fall back to storage: a code of 7 yields the write and read external storage
     * pair. The returned arrays are the shared static constants, so callers must not change them.
     */
    private String[] getPermissionsByCode(int requestCode) {
        String[] permissions;
        switch (requestCode) {
            case REQUEST_CAMERA: {
                permissions = CAMERA_PERMISSIONS;
            }
            break;
            case REQUEST_STORAGE: {
                permissions = STORAGE_PERMISSIONS;
            }
            break;
            case REQUEST_AUDIO: {
                permissions = AUDIO_PERMISSIONS;
            }
            break;
            case REQUEST_PHONE_STATE: {
                permissions = PHONE_PERMISSIONS;
            }
            break;
            default: {
                permissions = STORAGE_PERMISSIONS;
            }
            break;
        }
        return permissions;
    }

    /**
     * Null is ignored and the current callback stays; the activity is rebound so a callback made
     * with the no-arg constructor can still show a rationale.
     */
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        if (permissionCallback != null) {
            this.permissionCallback = permissionCallback;
            permissionCallback.setActivity(activity);
        }
    }

    /**
     * The requestCode argument, not the stored field, picks the permission group that is checked.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        String[] permissions = getPermissionsByCode(requestCode);
        // Below API 23 the decision comes from the current permission state rather than from
        // grantResults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, permissions)) {
            permissionCallback.onPermissionDenied();
        } else {
            // Counts as granted only when every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                permissionCallback.onPermissionGranted(requestCode);
                Logger.warn(TAG, "success: onRequestPermissionsResult");
            } else {
                // no rationale to show any more: the user chose not to be asked again
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                    permissionCallback.onPermissionDeniedNeverAskAgain();
                } else {
                    permissionCallback.onPermissionDenied();
                }
            }
        }
    }

    /**
     * Bridges the rationale dialog back to the helper; once the activity is collected, proceed and
     * cancel do nothing.
     */
    private class ActivityPermissionListener implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private ActivityPermissionListener(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity innerActivity = activityRef.get();
            if (innerActivity != null) {
                // Reads the outer requestCode at click time, so a code changed after the rationale
                // appeared decides which group is requested.
                ActivityCompat.requestPermissions(innerActivity, getPermissionsByCode(requestCode),
                    requestCode);
            }
        }

        @Override
        public void cancel() {
            BaseActivity innerActivity = activityRef.get();
            if (innerActivity != null) {
                permissionCallback.onPermissionDenied();
            }
        }
    }
}
