package com.sdkcore.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.f.cache.CacheCallback;

/**
 * Stand-in for the unknown com.sdkcore.lib CacheStore: values kept in one SharedPreferences file
 * per (dir, name), looked up by key. loadValue answers with 0 and the value, or 1 and null.
 */
public class CacheStore {
    private final Context context;

    private CacheStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Keeps no state beyond SharedPreferences, so a new instance serves as well as a shared one. */
    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    public String getValue(String key, String name, String dir) {
        SharedPreferences prefs = context.getSharedPreferences("cache_" + dir + "_" + name, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public void loadValue(final String key, final String name, final String dir, final CacheCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return getValue(key, name, dir);
            }

            @Override
            protected void onPostExecute(String value) {
                callback.onResult(value != null ? 0 : 1, value);
            }
        }.execute();
    }
}
