/*
 * Sends a mobile number and invite code to the register-verify endpoint and hands the raw reply
 * string to the listener.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class RegisterVerifyRequest extends BaseRequest<String> {


    private String mobile = "";
    private String inviteCode = "";
    public RegisterVerifyRequest(Context context, String mobile, String inviteCode) {
        super(context, ApiUrls.registerVerifyUrl);
        this.mobile = mobile;
        this.inviteCode = inviteCode;
    }

    @Override
    public void request(ApiCallback.Callback2<String> listener) {
        // Parameters are added when request is called rather than in the constructor, and only
        // then does the base request run.
        putParam("mobile", mobile);
        putParam("inviteCode", inviteCode);
        super.request(listener);
    }

    @Override
    protected void onData(String response) {
        listener.onResult(null, response);
    }
}
