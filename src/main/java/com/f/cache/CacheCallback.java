/*
 * Receives a result code and cached string passed through CacheStore.loadValue.
 */
package com.f.cache;

public interface CacheCallback {
    void onResult(int resultCode, String cachedValue);
}
