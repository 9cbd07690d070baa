/*
 * Downloads an update package into the app's files directory under a fixed name and mirrors the
 * progress in a notification. DownloadCallback drives it: onBefore builds the notification and
 * inProgress updates it at most about once a second. onDownloaded makes a tap open the file with
 * the package-installer view intent, then reports the path. Errors and results go to
 * downloadListener, because the inherited listener is never set here.
 */
package com.aldetor.huixindoctor.network.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.util.Logger;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateRequest extends BaseRequest<String> {
    private static final String TAG = UpdateRequest.class.getSimpleName();
    public static final String APK_NAME = "medapp_update.apk";

    /**
     * Receives the final result. request stores the callback here instead of in the base listener,
     * so base paths that use listener must not be reached.
     */
    protected ApiCallback.Callback2<String> downloadListener;
    /**
     * A single id, so each notify replaces the same notification rather than stacking new ones.
     */
    private int NOTIFICATION_ID = 666;
    private File apkFile;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Time of the last shown progress update, used by inProgress for throttling.
     */
    private long startTime = 0;

    public UpdateRequest(Context context, String url, int versionCode) {
        super(context, url);
        // Same directory and name as the download target, so this points at the downloaded file.
        this.apkFile = new File(context.getFilesDir().getPath(), APK_NAME);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void request(ApiCallback.Callback2<String> listener) {
        this.downloadListener = listener;
        if (apkFile.exists()) {
            apkFile.delete();
        }
        executeDownload(new DownloadCallback(context.getFilesDir().getPath(), APK_NAME));
    }

    class DownloadCallback extends FileCallBack {

        public DownloadCallback(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Logger.info(TAG, "onFailure Exception =" + e.getMessage());
            downloadListener.onResult(e, null);
            // Uses the builder that onBefore created.
            notificationBuilder.setContentText(context.getString(R.string.update_fail));
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        @Override
        public void onResponse(File response, int id) {
            onDownloaded(response, id);
        }

        public void onDownloaded(File response, int id) {
            notificationBuilder.setContentText(context.getString(R.string.update_done));
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with this intent.
            // FLAG_IMMUTABLE is needed on Android 12 and later.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pi);

            notificationBuilder.setProgress(100, 100, false);
            Notification n = notificationBuilder.build();
            // Assigning auto-cancel replaces the flags, so the finished notification clears when
            // tapped, unlike the progress one marked FLAG_NO_CLEAR.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_SOUND;
            notificationManager.notify(NOTIFICATION_ID, n);
            downloadListener.onResult(null, apkFile.getAbsolutePath());
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            Logger.info(TAG, "onStart Enter...");
            startTime = System.currentTimeMillis();

            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
            String contentTitle = (context.getString(R.string.app_name) + "-" + context.getString(R.string.update_notification));
            notificationBuilder.setContentTitle(contentTitle);
            notificationBuilder.setProgress(100, 0, false);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            super.inProgress(progress, total, id);
            // Progress is a fraction, so 0.42 becomes 42 out of 100.
            int percent = (int) (progress * 100);
            // Updates less than a second apart are dropped; with callbacks every 300 ms, roughly
            // every fourth one is shown. The final 100 is set by onDownloaded.
            if (System.currentTimeMillis() >= startTime + 1000) { // 1s
                notificationBuilder.setProgress(100, percent, false);
                Notification n = notificationBuilder.build();
                n.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(NOTIFICATION_ID, n);
                Logger.info(TAG, "onProgress: progress =" + progress + " >>>>> total =" + total);
                startTime = System.currentTimeMillis();
            }
        }
    }
}
