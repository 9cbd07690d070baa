/*
 * Sends a mobile number to the reset-password verify endpoint and passes the raw reply string to
 * the listener.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class ResetPasswordVerifyRequest extends BaseRequest<String> {

    private String mobile = "";
    public ResetPasswordVerifyRequest(Context context, String mobile) {
        super(context, ApiUrls.resetPasswordVerifyUrl);
        this.mobile = mobile;
    }

    @Override
    public void request(ApiCallback.Callback2<String> listener) {
        // Added at request time, so the mobile given to the constructor is what is sent.
        putParam("mobile", mobile);
        super.request(listener);
    }

    @Override
    public void onData(String response) {
       listener.onResult(null, response);
    }
}
