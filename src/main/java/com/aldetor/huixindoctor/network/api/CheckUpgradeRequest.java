/*
 * Asks the server whether a newer app build exists, sending device and app identity, and passes
 * the parsed VersionInfo to the listener. request adds the parameters and then calls
 * BaseRequest.request; onData turns the response JSON into a VersionInfo or reports onParseError.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.bean.VersionInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.DeviceInfo;

public class CheckUpgradeRequest extends BaseRequest<VersionInfo> {

    public CheckUpgradeRequest(Context context) {
        super(context, ApiUrls.checkUpgradeUrl);
    }

    @Override
    public void request(Callback2<VersionInfo> callback) {
        // These values are read on each call to request, just before sending.
        putParam("osType", DeviceInfo.getInstance().getOsType());
        putParam("osVersion", DeviceInfo.getInstance().getOsVersion());
        putParam("productID", AppInfo.getInstance().getAppName());
        putParam("productVersion", AppInfo.getInstance().getVersionName());
        putParam("channel", AppInfo.getInstance().getChannel());
        super.request(callback);
    }

    @Override
    protected void onData(String json) {
        // A null parse goes to onParseError, so the listener never receives a null VersionInfo
        // from this method.
        VersionInfo result = ParseJsonUtils.getGsonObject(json, VersionInfo.class);
        if (result != null) {
            listener.onResult(null,result);
        } else {
            onParseError();
        }
    }
}
