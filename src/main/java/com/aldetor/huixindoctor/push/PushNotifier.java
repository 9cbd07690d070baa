/*
 * Turns a raw push payload into a system notification. The constructor parses the payload;
 * showMessage then drops the message unless it is addressed to the logged-in doctor. It broadcasts
 * the bizId inside the app and stops unless the style marks the message for display. Otherwise it
 * stores the model with a random notification id and cancels earlier notifications found under the
 * same bizId. It builds a plain or a counted notification and adds lights, vibration and sound
 * from the cached settings. It attaches a one-shot click intent for PushDistributerService and
 * posts the notification only if the model is not yet shown and push is on.
 */
package com.aldetor.huixindoctor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.PushSettings;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.PushDaoHelper;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PushNotifier {
    public static final String LOG_TAG = "AXDOC_Push_" + PushNotifier.class.getSimpleName();

    /**
     * Parsed once in the constructor; showMessage and the builders read it, and saveNoticeInfo and
     * setShown change it.
     */
    private PushModel model;
    private Context context;

    private static final String resourceDir = "raw";

    /**
     * Set by showMessage just before getSoundUri reads it; empty means no custom sound.
     */
    private String soundFileName = "";

    public PushNotifier(Context context, String content) {
        this.context = context;
        this.model = PushParser.parseModel(content);
    }

    /**
     * Only the integer 1 means show. A null, empty or non-numeric style falls back to 0 and is
     * hidden: "1" gives true, while "2" or "abc" gives false.
     */
    private boolean isShowStyle(String style) {
        int st = 0;
        if (style != null && style.length() > 0) {
            try {
                st = Integer.valueOf(style);
            } catch (NumberFormatException e) {
                Logger.error(LOG_TAG, "isShow style=" + style, e);
            }
        }
        Logger.info(LOG_TAG, "isShow int style:" + st);

        boolean ret = (st == 1);
        Logger.info(LOG_TAG, "isShow ret=" + ret);
        return ret;
    }

    public void showMessage() {
        Logger.verbose(LOG_TAG, "showMsg Enter...");
        // 1、判断推送uid是否为当前的账户pid，不合法时，丢弃该条消息
        if ((!ConfigDao.getDoctorId().equals(model.getDocId()))) {
            Logger.warn(LOG_TAG, "docId not is login uid and drop this msg.");
            return;
        }

        // 1.5、向APP发送已经接收到推送消息，消息ID为bizId参数
        String pushMsgId = model.getBizId();

        // Sent before the style check, so in-app listeners learn of every message for this doctor,
        // including those never shown in the tray.
        Intent intent=new Intent("push_handler_app_message");
        intent.putExtra("bizId", pushMsgId);
        // 调用接口，进行广播通知
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Logger.warn(LOG_TAG, "showMsg LocalBroadcastManager sendBroadcast with=" + model.getMUri());

        // 2、判断是否展示
        if (!isShowStyle(model.getStyle())) {
            Logger.warn(LOG_TAG, "showMsg isShow is false and drop this msg.");
            return;
        }

        // 3、生成noticeId
        Random rnd = new Random(System.currentTimeMillis());
        int noticeId = rnd.nextInt();
        Logger.debug(LOG_TAG, "showMsg generate noticeId=" + noticeId);

        // 4、入库保存noticeInfo
        saveNoticeInfo(noticeId, model);

        // 5、聚合处理之前的消息
        int mergeMsgCount = 0;
        if (hasBizId()) {
            mergeMsgCount = mergePreviousNotices(model, noticeId);
        }

        // 6、生成通知
        Notification openNotification = null;
        // A positive count gives the body prefixed with "[n条]"; zero, which is the case whenever
        // there is no bizId, gives the plain content.
        if (mergeMsgCount > 0) {
            openNotification = buildMergeNotification(mergeMsgCount);
        } else {
            openNotification = buildDefaultNotification();
        }

        openNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // 7、设置灯光、声音和震动
        if (PushCapabilityChecker.isAlertAllowed()) {
            openNotification.defaults |= Notification.DEFAULT_LIGHTS;
            if (isVibrateEnabled()) {
                openNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if(isSoundEnabled()){
                // A named sound is used only if getSoundUri finds it among the app's raw
                // resources; otherwise the system default sound is used.
                if (!TextUtils.isEmpty(model.getNoticeSound())) {
                    soundFileName = model.getNoticeSound();
                    Uri soundUri = getSoundUri();
                    if (soundUri != null) {
                        openNotification.sound = soundUri;
                    } else {
                        openNotification.defaults |= Notification.DEFAULT_SOUND;
                    }
                } else {
                    openNotification.defaults |= Notification.DEFAULT_SOUND;
                }
            }

        }

        // 8、设置通知点击后的意图
        openNotification.contentIntent = buildClickIntent(model, noticeId, mergeMsgCount);

        Logger.info(LOG_TAG, "notificationManager() notify is called!");

        // 9、发布消息并更新模型showed状态
        if (!model.isShown() && isPushOpen()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With a bizId, the notify id comes from that bizId, so a later message with the same
            // bizId replaces the notification already shown; without one, the random noticeId is
            // used.
            int sequenceId = noticeId;
            if (!TextUtils.isEmpty(model.getBizId())) {
                sequenceId = StringUtil.parseInt(model.getBizId());
            }
            notificationManager.notify(sequenceId, openNotification);
            model.setShown(true);
        } else {
            Logger.warn(LOG_TAG,"noticeInfo has been shown and dropped! msgId=" + model.getMsgId());
        }
    }

    private Notification buildDefaultNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.huixin_logo))
                .setSmallIcon(R.mipmap.huixin_logo)
                .setTicker(model.getContent())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(model.getContent())
                .setAutoCancel(true)
                .setLights(0xFF00FF00, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        return builder.build();
    }

    private boolean hasBizId() {
        return !TextUtils.isEmpty(model.getBizId());
    }

    /**
     * Queries stored records whose merge id equals bizId and cancels each one's notification by
     * its stored noticeId. It returns the number of records, not the number cancelled. A noticeId
     * that is not a number becomes 0 and is counted but skipped: records "12", "x" and "-5" cancel
     * 12 and -5 and return 3.
     */
    private int mergePreviousNotices(PushModel model, int noticeId) {
        int mergeCount = 0;

        String bizId = model.getBizId();
        Logger.debug(LOG_TAG, "preMergeMsg bizId=" + bizId);
        if (!TextUtils.isEmpty(bizId)) {
            PushDaoHelper pushDaoHelper = new PushDaoHelper();
            List<PushModel> mergeMsgList = pushDaoHelper.queryMsgByMergeId(bizId);
            mergeCount = mergeMsgList.size();
            Logger.debug(LOG_TAG, "preMergeMsg mergeMsgList.size=" + mergeCount);

            for (int i = 0; i < mergeCount; i++) {
                int nId = 0;
                try {
                    nId = Integer.parseInt(mergeMsgList.get(i).getNoticeId());
                } catch (NumberFormatException e) {

                }
                Logger.verbose(LOG_TAG, "preMergeMsg i=" + i + ", nId=" + nId);
                // 清除消息通知栏上的消息
                if (nId != 0) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(nId);
                }
            }
        }

        Logger.debug(LOG_TAG, "preMergeMsg mergeCount=" + mergeCount + ", noticeId=" + noticeId);
        return mergeCount;
    }

    /**
     * Every message uses request code 0, and extras are not compared when Android matches pending
     * intents. The message id in the action is therefore what keeps one message's click intent
     * from being the same PendingIntent as another's.
     */
    private PendingIntent buildClickIntent(PushModel model, int noticeId, int mergeMsgCount) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent();
        intent.setClass(context, PushDistributerService.class);
        intent.setAction("axdoc.pushservice.action.CLICK" + model.getMsgId());
        // PushClickRouter reads this key to find the stored record.
        intent.putExtra("push_key", model.getMsgId());
        intent.putExtra("push_noticeId", String.valueOf(noticeId));

        // push_data is the model's mUri whether or not the notice was merged.
        String mUri = model.getMUri();
        if (mergeMsgCount > 0 && hasBizId()) {
            mUri = model.getMUri();
        }
        intent.putExtra("push_data", mUri);

        Logger.debug(LOG_TAG, "getClickIntent uri=" + mUri);

        // FLAG_ONE_SHOT means the click intent can be sent only once; FLAG_IMMUTABLE (which Android 12 asks
        // every pending intent to state) means nothing can be filled into it.
        pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Logger.debug(LOG_TAG, "getClickIntent 1 noticeId=" + String.valueOf(noticeId) + ", msgId=" + model.getMsgId());

        return pendingIntent;
    }

    /**
     * Only the body carries the merge count; the ticker keeps the plain content.
     */
    private Notification buildMergeNotification(int mergeMsgCount) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        String content = model.getContent();
        if (hasBizId()) {
            // For example, with 3 merged notices and content "新消息" the body reads "[3条]新消息".
            content = String.format("[%d条]%s", mergeMsgCount, model.getContent());
            Logger.debug(LOG_TAG, "getMergeNotification content=" + content);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.huixin_logo))
                .setSmallIcon(R.mipmap.huixin_logo)
                .setTicker(model.getContent())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true)
                .setLights(0xFF00FF00, 300, 1000) // 最后的2个数字为亮灯的时间
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        return builder.build();
    }

    /**
     * Finds the layout and view ids by name through reflection on the app's R classes, then fills
     * in the icon, title, body and an HH:mm time. From API 16, it resizes text on device models
     * whose name contains "MI 4" or "MI 3". Any failure is caught: before the view exists the
     * result is null, and after that the partly filled view is returned.
     */
    private RemoteViews buildRemoteViews(String title, String content) {
        RemoteViews remoteView = null;

        try {
            String pkgName = context.getApplicationInfo().packageName;
            Logger.debug(LOG_TAG, "getRemoteViews pkgName=" + pkgName);

            // The R classes are looked up under the application's package name, with "$" naming
            // the nested layout and id classes.
            Class<?> remoteViewLayoutCls = Class.forName(pkgName + ".R$layout");
            Field remoteViewLayoutField = remoteViewLayoutCls.getField("push_notification_huixin");
            int remoteViewResId = (Integer) remoteViewLayoutField.get(null);

            remoteView = new RemoteViews(context.getPackageName(),remoteViewResId);

            Class<?> idClass = Class.forName(pkgName + ".R$id");
            Field appImageField = idClass.getField("push_app_image");
            int appImageResId = (Integer) appImageField.get(null);
            remoteView.setImageViewResource(appImageResId, context.getApplicationInfo().icon);

            Field titleField = idClass.getField("push_msg_title");
            int titleResId = (Integer) titleField.get(null);
            remoteView.setTextViewText(titleResId, title);

            Field contentField = idClass.getField("push_msg_body");
            int contentResId = (Integer) contentField.get(null);
            remoteView.setTextViewText(contentResId, content);

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String timeString = sdf.format(date);
            Field timeField = idClass.getField("push_msg_time");
            int timeResId = (Integer) timeField.get(null);
            remoteView.setTextViewText(timeResId, timeString);

            Logger.debug(LOG_TAG, "getRemoteViews VERSION.SDK=" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (Build.MODEL.contains("MI 4")) {
                    remoteView.setTextViewTextSize(contentResId, TypedValue.COMPLEX_UNIT_DIP, 13);
                    Logger.debug(LOG_TAG, "getRemoteViews MI-4 setTextViewTextSize with COMPLEX_UNIT_DIP and value=13");
                }

                if (Build.MODEL.contains("MI 3")) {
                    remoteView.setTextViewTextSize(titleResId, TypedValue.COMPLEX_UNIT_SP, 15);
                    remoteView.setTextViewTextSize(contentResId, TypedValue.COMPLEX_UNIT_SP, 12);
                    Logger.debug(LOG_TAG, "getRemoteViews MI-3 setTextViewTextSize with COMPLEX_UNIT_SP and value=12");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return remoteView;
    }

    private Uri getSoundUri() {
        Uri soundUri = null;
        Uri localUri = null;

        // soundFileName is the model's notice sound; null when it names no raw resource, and the
        // caller then falls back to the default sound.
        if (this.soundFileName != null && this.soundFileName.length() > 0) {
            try {
                String sName = "";
                int i = this.soundFileName.lastIndexOf(".");
                if (i > 0) {
                    sName = this.soundFileName.substring(0, i);
                }

                if (sName == null || sName.length() == 0) {
                    sName = this.soundFileName;
                }

                soundUri = Uri.parse("android.resource://" + context.getApplicationInfo().packageName + File.separatorChar
                        + resourceDir + File.separatorChar + sName);
                // The Uri is kept only if a stream can be opened on it; on an exception the Uri
                // built so far is kept, and that Uri may still be null.
                boolean exist = isSoundResExists(soundUri);
                if (exist) {
                    localUri = soundUri;
                }
            } catch (Exception e) {
                // 资源检查失败时仍使用已生成的Uri
                localUri = soundUri;
                e.printStackTrace();
            }
        }

        return localUri;
    }

    private boolean isSoundResExists(Uri sound) {
        boolean result = false;
        Logger.info(LOG_TAG, "checkSoundRes sound:" + sound.toString());

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(sound);
            // A null stream or any exception counts as missing, and an opened stream is always
            // closed in the finally block.
            if (is == null) {
                Logger.debug(LOG_TAG, "checkSoundRes sound file is not exist.");
            } else {
                result = true;
                Logger.debug(LOG_TAG, "checkSoundRes sound file is exist.");
            }
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "Exception! checkSoundRes sound file is not exist.");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * The id is stored as a string, and mergePreviousNotices later parses it back to cancel this
     * notice; a null model is skipped.
     */
    private void saveNoticeInfo(int noticeId, PushModel messageInfo) {
        if (messageInfo != null) {
            messageInfo.setNoticeId("" + noticeId);
            PushDaoHelper pushDaoHelper = new PushDaoHelper();
            pushDaoHelper.save(messageInfo);
            Logger.info(LOG_TAG, "noticeInfo:" + messageInfo.toString());
        }
    }

    /**
     * Each call builds a new cache object, but the settings it holds are static, so preferences
     * are read only on the first call in the process.
     */
    public boolean isPushOpen() {
        PushSettings settings = new PushSettingsCache().getSettings();
        return settings.isOpen();
    }

    private boolean isSoundEnabled() {
        PushSettings settings = new PushSettingsCache().getSettings();
        return settings.isSound();
    }

    private boolean isVibrateEnabled() {
        PushSettings settings = new PushSettingsCache().getSettings();
        return settings.isVibrate();
    }
}
