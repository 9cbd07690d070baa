/*
 * Loads and saves four push switches as booleans in app preferences through PreferenceUtil, always
 * using the application instance as the context, so the results do not depend on any screen or
 * service.
 */
package com.aldetor.huixindoctor.push;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.bean.PushSettings;
import com.aldetor.huixindoctor.util.PreferenceUtil;

/**
 * 推送通知设置存储
 */
public class PushSettingsStore {
    private static final String SWITCH_KEY = "push_switch";
    private static final String SOUND_KEY = "push_sound";
    private static final String VIBRATE_KEY = "push_vibrate";

    private static final String SMS_KEY = "send_sms";

    private static final String CLASS_TAG = PushSettingsStore.class.getSimpleName();

    public PushSettings loadSettings() {
        PushSettings pushSettings = new PushSettings();
        // Every key defaults to true, so before anything is saved, SMS, push, sound and vibration
        // all read as on.
        pushSettings.setIsSendSms(PreferenceUtil.getBoolean(HuixinApp.getInstance(), SMS_KEY, true));
        pushSettings.setOpen(PreferenceUtil.getBoolean(HuixinApp.getInstance(), SWITCH_KEY, true));
        pushSettings.setSound(PreferenceUtil.getBoolean(HuixinApp.getInstance(), SOUND_KEY, true));
        pushSettings.setVibrate(PreferenceUtil.getBoolean(HuixinApp.getInstance(), VIBRATE_KEY, true));

        return pushSettings;
    }

    /**
     * A null argument is ignored; otherwise all four keys are written each time, so the given
     * object overwrites every stored switch.
     */
    public void saveSettings(PushSettings pushSettings) {
        if (pushSettings != null) {
            PreferenceUtil.putBoolean(HuixinApp.getInstance(), SMS_KEY, pushSettings.isSendSms());
            PreferenceUtil.putBoolean(HuixinApp.getInstance(), SWITCH_KEY, pushSettings.isOpen());
            PreferenceUtil.putBoolean(HuixinApp.getInstance(), SOUND_KEY, pushSettings.isSound());
            PreferenceUtil.putBoolean(HuixinApp.getInstance(), VIBRATE_KEY, pushSettings.isVibrate());
        }
    }
}
