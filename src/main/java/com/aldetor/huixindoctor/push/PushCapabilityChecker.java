package com.aldetor.huixindoctor.push;

import android.content.Context;
import android.media.AudioManager;

import com.aldetor.huixindoctor.HuixinApp;

/**
 * Whether a notification may alert the user with lights, sound or vibration: not while the
 * device's ringer is silenced.
 */
public class PushCapabilityChecker {

    public static boolean isAlertAllowed() {
        AudioManager audioManager = (AudioManager) HuixinApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode still counts as allowed; only silent mode blocks alerts.
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }
}
