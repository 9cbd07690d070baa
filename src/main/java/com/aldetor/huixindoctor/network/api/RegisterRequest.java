/*
 * Registers a new account with mobile, password, invite code and SMS code, and passes the raw
 * response JSON to the listener. The constructor stores the values and request adds all four as
 * parameters before BaseRequest.request, without checking any of them for empty.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class RegisterRequest extends BaseRequest<String> {
    private String mobile;
    private String password;
    private String inviteCode;
    private String smsCode;

    public RegisterRequest(Context context, String mobile, String password, String inviteCode, String smsCode) {

        super(context, ApiUrls.registerUrl);
        this.mobile = mobile;
        this.password = password;
        this.inviteCode = inviteCode;
        this.smsCode = smsCode;
    }

    @Override
    public void request(Callback2<String> callback) {
        putParam("mobile", mobile);
        putParam("password", password);
        putParam("inviteCode", inviteCode);
        putParam("smsCode", smsCode);
        super.request(callback);
    }

    @Override
    protected void onData(String json) {
        listener.onResult(null,json);
    }
}
