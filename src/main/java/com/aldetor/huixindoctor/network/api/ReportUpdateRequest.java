/*
 * Reports the same device and app details as the active report, but at most once per version. A
 * value stored under key "isReportUpdate" acts as a flag: the constructor resets it to 0 when
 * AppUtils reports the version is not current, and onData sets it to 1 once a reply arrives. While
 * the flag is 1, request makes no network call.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.base.BaseRequest;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.DeviceInfo;

public class ReportUpdateRequest extends BaseRequest<String> {

    public ReportUpdateRequest(Context context) {
        super(context, ApiUrls.reportUpdateUrl);
        showNetworkError = false;
        // Building the request can already write to the database, before request is ever called.
        if (!AppUtils.isVersionCurrent()) {
            BizUpdateTimeDaoHelper.getAccountHelper().save(new BizUpdateTime("isReportUpdate", 0L));
        }
    }

    @Override
    public void request(ApiCallback.Callback2<String> listener) {
        // The listener is stored even when the report is skipped; in that case it is never called.
        this.listener = listener;
        // Any stored value other than 1, e.g. 0 after a version change, sends the report; 1 means
        // it was already sent for this version.
        if (BizUpdateTimeDaoHelper.getAccountHelper().findTimeById("isReportUpdate") != 1) {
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
            super.request(listener);
        }



    }


    @Override
    public void onData(String response) {
        // Set before notifying the listener, so a later request for the same version skips the
        // call.
        BizUpdateTimeDaoHelper.getAccountHelper().save(new BizUpdateTime("isReportUpdate", 1L));
        listener.onResult(null, response);
    }
}
