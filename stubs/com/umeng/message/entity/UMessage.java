package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng push's UMessage (not served by any registry): a push as Umeng delivers it,
 * {"body": {"custom": ...}, ...}; only the field read is kept.
 */
public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        custom = body.optString("custom");
    }
}
