/*
 * Fetches the guide plans for one appointment: the list part of the reply is extracted, parsed
 * with Gson into GuidePlan objects and delivered to the listener. If parsing gives null,
 * onParseError is called instead. Nothing is written to the local database.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.GuidePlan;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

public class GuidePlanListRequest extends BaseRequest<List<GuidePlan>> {

    public GuidePlanListRequest(Context context, String appointmentId) {
        super(context, ApiUrls.operationGuideListUrl);
        putParam("appointmentId", appointmentId);
    }

    @Override
    public void onData(String response) {
        String json = ParseJsonUtils.getJsonListStr(response);
        Type type = new TypeToken<List<GuidePlan>>(){}.getType();
        List<GuidePlan> guidePlans = ParseJsonUtils.getGsonListObject(json, type);
        if (guidePlans != null) {
            listener.onResult(null, guidePlans);
        } else {
            onParseError();
        }
    }
}
