/*
 * Fetches share information for the doctor with no extra parameters, parses the whole reply with
 * Gson into a ShareInfo and delivers it; a null parse result goes to onParseError.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.ShareInfo;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class ShareInfoRequest extends BaseRequest<ShareInfo>{

    public ShareInfoRequest(Context context) {
        super(context, ApiUrls.shareDoctorUrl);
    }

    @Override
    public void onData(String response) {
        ShareInfo shareInfo = ParseJsonUtils.getGsonObject(response, ShareInfo.class);
        if (shareInfo != null) {
            listener.onResult(null, shareInfo);
        } else {
            onParseError();
        }
    }
}
