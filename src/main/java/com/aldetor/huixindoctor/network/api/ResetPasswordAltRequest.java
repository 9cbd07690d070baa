/*
 * Resets a password with mobile, new password and SMS code and returns the raw response JSON to
 * the listener, using the same URL and parameters as ResetPasswordRequest. The empty-string field
 * defaults are always overwritten by the constructor, null included.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class ResetPasswordAltRequest extends BaseRequest<String> {

    private String mobile = "";
    private String password = "";
    private String smsCode = "";

    public ResetPasswordAltRequest(Context context, String mobile, String password, String smsCode) {
        super(context, ApiUrls.resetPasswordUrl);
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;
    }

    @Override
    public void request(Callback2<String> callback) {
        putParam("mobile", mobile);
        putParam("password", password);
        putParam("smsCode", smsCode);
        super.request(callback);
    }

    @Override
    protected void onData(String json) {
        listener.onResult(null,json);
    }
}
