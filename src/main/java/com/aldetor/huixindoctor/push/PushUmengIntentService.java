/*
 * Receives pushes from the Umeng SDK: the JSON in the "body" extra becomes a UMessage, and its
 * custom text goes to PushNotifier to be shown. Messages with empty custom text are dropped, and
 * any failure, such as missing or malformed body JSON, is only logged.
 */
package com.aldetor.huixindoctor.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.util.Logger;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 处理友盟推送消息
 *
 */
public class PushUmengIntentService extends UmengMessageService {

    private static final String TAG = PushConstants.LOG_PREFIX
            + PushUmengIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        Logger.info(TAG, "onMessage Enter...");
        Logger.info(TAG, "isRunningForeground : " + AppInfo.isAppRunning());
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Logger.warn(TAG, "message=" + message);
            String data = msg.custom;
            if (TextUtils.isEmpty(data)) {
                Logger.warn(TAG, "checkCustomMsg is invalid!");
                return;
            }
            // Only the custom field is passed on; the rest of the message serves only the log line
            // above.
            PushNotifier notify = new PushNotifier(context, data);
            notify.showMessage();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }
}
