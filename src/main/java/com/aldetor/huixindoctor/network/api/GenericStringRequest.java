/*
 * Sends a request to any URL the caller gives and passes the response JSON to the listener as an
 * unparsed string.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.network.base.BaseRequest;

public class GenericStringRequest extends BaseRequest<String> {
    public GenericStringRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    public void onData(String json) {
        listener.onResult(null,json);
    }

}
