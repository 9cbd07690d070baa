/*
 * Posts the params and passes the data of a successful reply to the listener unchanged.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;

public class StringRequest extends BaseRequest<String> {
    public StringRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    public void onData(String data) {
        listener.onResult(null, data);
    }
}
