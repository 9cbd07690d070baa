/*
 * Keeps one process-wide copy of the push settings in front of PushSettingsStore: getSettings
 * loads it on first use, and setSettings writes through to the store, then replaces the copy.
 */
package com.aldetor.huixindoctor.push;

import com.aldetor.huixindoctor.bean.PushSettings;

/**
 * 推送通知缓存,统一出口到PushSettingsStore
 */
public class PushSettingsCache {
    // 内存缓存
    private static PushSettings cachedSettings;

    // 底层存储实现
    private PushSettingsStore store;

    public PushSettingsCache() {
        store = new PushSettingsStore();
    }

    public PushSettings getSettings() {
        if (cachedSettings == null) {
            cachedSettings = store.loadSettings();
        }
        return cachedSettings;
    }

    public void setSettings(PushSettings settings) {
        store.saveSettings(settings);
        cachedSettings = settings;
    }
}
