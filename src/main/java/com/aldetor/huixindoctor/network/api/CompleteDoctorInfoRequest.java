/*
 * Submits a doctor's profile details and passes the raw response JSON back unchanged. The
 * constructor only stores the values; request turns them into parameters and then calls
 * BaseRequest.request.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.text.TextUtils;

import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class CompleteDoctorInfoRequest extends BaseRequest<String> {
    private String iconUrl;
    private String doctorName;
    private String hospitalId;
    private String deptId;
    private String titleId;
    private String achieve;
    private String skilledIds;

    public CompleteDoctorInfoRequest(Context context, String iconUrl, String doctorName, String hospitalId, String deptId, String titleId, String achieve, String skilledIds) {
        super(context, ApiUrls.completeDoctorUrl);
        this.iconUrl = iconUrl;
        this.doctorName = doctorName;
        this.hospitalId = hospitalId;
        this.deptId = deptId;
        this.titleId = titleId;
        this.achieve = achieve;
        this.skilledIds = skilledIds;
    }

    @Override
    public void request(Callback2<String> callback) {
        putParam("iconUrl", iconUrl);
        putParam("doctorName", doctorName);
        putParam("hospitalId", hospitalId);
        putParam("deptId", deptId);
        putParam("titleId", titleId);
        // achieve and skilledIds are left out when null or empty, while the other five values are
        // always passed to putParam, even if null.
        if (!TextUtils.isEmpty(achieve)) {
            putParam("achieve", achieve);
        }
        if (!TextUtils.isEmpty(skilledIds)) {
            putParam("skilledIds", skilledIds);
        }
        super.request(callback);
    }

    @Override
    protected void onData(String json) {
        // No parsing happens here; the caller gets the response JSON as a string.
        listener.onResult(null,json);
    }
}
