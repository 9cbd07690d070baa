/*
 * Logs in with mobile number and password and passes the raw response JSON to the listener.
 * request adds the credentials, the current time and device and app details read from DeviceInfo
 * and AppInfo at send time, then calls BaseRequest.request.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.DeviceInfo;

public class LoginRequest extends BaseRequest<String> {

    String mobile;
    String password;

    public LoginRequest(Context context, String mobile, String password) {
        super(context, ApiUrls.loginUrl);
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public void request(Callback2<String> callback) {
        putParam("mobile", mobile);
        putParam("password", password);
        // Milliseconds since the epoch taken on each call to request, so a repeated call sends a
        // new value.
        putParam("mt", System.currentTimeMillis());
        putParam("osType", DeviceInfo.getInstance().getOsType());
        putParam("osVersion", DeviceInfo.getInstance().getOsVersion());
        // Device identifiers go along with brand, model, screen size and network type, all read
        // fresh from the DeviceInfo singleton.
        putParam("imei", DeviceInfo.getInstance().getImei());
        putParam("imsi", DeviceInfo.getInstance().getImsi());
        putParam("productID", AppInfo.getInstance().getAppName());
        putParam("productVersion", AppInfo.getInstance().getVersionName());
        putParam("packageName",AppInfo.getInstance().getPackageName());
        putParam("mobileBrand",DeviceInfo.getInstance().getMobileBrand());
        putParam("mobileModel",DeviceInfo.getInstance().getMobileModel());
        putParam("screenHeight",DeviceInfo.getInstance().getScreenHeight());
        putParam("screenWidth",DeviceInfo.getInstance().getScreenWidth());
        putParam("netType",DeviceInfo.getInstance().getNetType());
        putParam("channel", AppInfo.getInstance().getChannel());
        super.request(callback);
    }

    @Override
    public void onData(String json) {
        // Nothing is parsed or stored here; the caller reads the login result from the JSON.
        listener.onResult(null,json);
    }
}
