/*
 * Static shortcuts to CacheStore that always use the device id from DeviceIdProvider as the
 * directory argument.
 */
package com.f.cache;

import android.content.Context;

import com.sdkcore.lib.cache.CacheStore;
import com.sdkcore.lib.device.DeviceIdProvider;

public class CacheHelper {
    public static String getCacheDirectory(Context c) {
        return DeviceIdProvider.getDeviceId(c);
    }

    public static String getCachedValue(String cacheKey, String cacheName, Context c) {
        return CacheStore.getInstance(c).getValue(cacheKey, cacheName, getCacheDirectory(c));
    }

    /**
     * Hands the callback to CacheStore.loadValue instead of returning a value.
     */
    public static void loadCachedValue(String cacheKey, String cacheName, Context c, CacheCallback cb) {
        CacheStore.getInstance(c).loadValue(cacheKey, cacheName, getCacheDirectory(c), cb);
    }
}
