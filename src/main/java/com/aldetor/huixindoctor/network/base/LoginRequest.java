/*
 * Logs in by posting the account, the password, a millisecond timestamp and a set of device and
 * app details as form params through the base POST. On success it hands the reply's data string to
 * the listener.
 */
package com.aldetor.huixindoctor.network.base;

import android.content.Context;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.util.DeviceInfo;

public class LoginRequest extends BaseRequest<String> {
    String account;
    String password;

    public LoginRequest(Context context, String account, String password) {
        super(context, ApiUrls.loginUrl);
        this.account = account;
        this.password = password;
    }

    @Override
    public void request(Callback2<String> listener) {
        // Null or empty string values still go out as empty params, because putParam stores them
        // as empty strings.
        putParam("mobile", account);
        putParam("password", password);
        putParam("mt", System.currentTimeMillis());
        putParam("osType", DeviceInfo.getInstance().getOsType());
        putParam("osVersion", DeviceInfo.getInstance().getOsVersion());
        putParam("imei", DeviceInfo.getInstance().getImei());
        putParam("imsi", DeviceInfo.getInstance().getImsi());
        putParam("productID", AppInfo.getInstance().getAppName());
        putParam("productVersion", AppInfo.getInstance().getVersionName());
        putParam("packageName", AppInfo.getInstance().getPackageName());
        putParam("mobileBrand", DeviceInfo.getInstance().getMobileBrand());
        putParam("mobileModel", DeviceInfo.getInstance().getMobileModel());

        putParam("screenHeight", DeviceInfo.getInstance().getScreenHeight());
        putParam("screenWidth", DeviceInfo.getInstance().getScreenWidth());
        putParam("netType", DeviceInfo.getInstance().getNetType());
        putParam("channel", AppInfo.getInstance().getChannel());

        // All params must be in place before this call, since the base request sends them at once.
        super.request(listener);
    }

    @Override
    public void onData(String data) {
        listener.onResult(null, data);
    }
}
