/*
 * Reports device and app details to the active endpoint each time request is called, with the base
 * class's network error display turned off. The raw reply is passed to the listener.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.DeviceInfo;

public class ReportActiveRequest extends BaseRequest<String> {



    public ReportActiveRequest(Context context) {
        super(context, ApiUrls.reportActiveUrl);
        // Clears the base-class flag, so a failed report does not show a network error.
        showNetworkError = false;
    }

    @Override
    public void request(ApiCallback.Callback2<String> listener) {
        // Parameters are gathered when request is called, not when the object is built. mt is the
        // send time in milliseconds, and the doctor id and network type are the values current at
        // that moment.
        putParam("mt", System.currentTimeMillis());
        putParam("docId", ConfigDao.getDoctorId());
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
        // Runs only after every parameter is in place, since the base request sends whatever has
        // been put by then.
        super.request(listener);
    }


    @Override
    public void onData(String response) {
        listener.onResult(null, response);
    }
}
