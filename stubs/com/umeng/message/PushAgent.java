package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (not served by any registry; no push service is reached):
 * registering yields a device token made once and kept, and alias calls answer with success.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    /** Keeps no state beyond SharedPreferences, so a new instance serves as well as a shared one. */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(final IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The device token, or "" before the first register. */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        Log.d(TAG, "setPushIntentServiceClass " + serviceClass.getName());
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        Log.d(TAG, "addExclusiveAlias " + aliasType + ":" + alias);
        callback.onMessage(true, "");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        Log.d(TAG, "removeAlias " + aliasType + ":" + alias);
        callback.onMessage(true, "");
    }
}
