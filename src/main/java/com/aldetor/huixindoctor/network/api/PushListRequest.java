/*
 * Registers or unregisters this device's push token for the current doctor with the server, then
 * binds or removes the matching alias in the Umeng PushAgent. The token is read once in the
 * constructor; when it is empty, request reports an Exception to the callback and sends nothing.
 * After a response, handleResponse changes the alias for ConfigDao's doctor id with alias type
 * hxdoc, and the listener gets the raw JSON.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class PushListRequest extends BaseRequest<String> {
    private boolean bindAlias;
    private PushAgent pushAgent;
    private String deviceToken;

    public PushListRequest(Context context, boolean bindAlias) {
        super(context, ApiUrls.pushListUrl);
        showNetworkError = false;
        this.bindAlias =  bindAlias;
        pushAgent = PushAgent.getInstance(context);
        // Captured at construction, so a token that becomes available later is not seen by this
        // instance.
        deviceToken = pushAgent.getRegistrationId() ;
    }

    @Override
    public void request(Callback2<String> callback) {
        if(TextUtils.isEmpty(deviceToken)){
            // The passed callback is called directly because BaseRequest.request never runs on
            // this path; the result is an empty string.
            callback.onResult(new Exception("deviceToken is null"),"");
            Logger.warn(tag,"deviceToken is null");
        }else{
            putParam("deviceToken", deviceToken);
            putParam("appVersion", AppInfo.getInstance().getVersionName());
            // osType is the fixed string a and osVersion comes from Build.VERSION.RELEASE, not
            // from DeviceInfo.
            putParam("osType", "a");
            putParam("osVersion", Build.VERSION.RELEASE);
            putParam("docID", ConfigDao.getDoctorId());
            // "1" binds the push alias, "0" unbinds it
            if(bindAlias){
                putParam("type", "1");
            }else{
                putParam("type", "0");
            }
            // Same hxdoc value as the alias calls in handleResponse.
            putParam("aliasType","hxdoc");

            super.request(callback);
        }

    }

    private void handleResponse(final String json) {
        // Read again at response time, so it matches the docID sent only if ConfigDao was not
        // changed in between.
        final String docId = ConfigDao.getDoctorId();
        try {
            if(bindAlias){
                // The empty callbacks ignore the outcome, so alias failures reported
                // asynchronously are not seen here.
                pushAgent.addExclusiveAlias(docId, "hxdoc", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {

                    }
                });
            }else{
                pushAgent.removeAlias(docId, "hxdoc", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {

                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously land here; the listener is called afterwards in
            // either case.
            Logger.error(tag,"setAlias is err");
            Logger.printError(e);
        }

        listener.onResult(null,json);
    }

    @Override
    public void onData(String json) {
        handleResponse(json);
    }
}
