/*
 * Fetches one appointment by id, parses the whole reply with Gson into an Appoint and delivers it
 * to the listener; a reply that parses to null goes to the base class's onParseError instead.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class AppointDetailRequest extends BaseRequest<Appoint> {

    public AppointDetailRequest(Context context, String appointmentId) {
        super(context, ApiUrls.appointDetailUrl);
        putParam("appointmentId", appointmentId);
    }

    @Override
    public void onData(String response) {
        Appoint appoint = ParseJsonUtils.getGsonObject(response, Appoint.class);
        if (appoint != null) {
            listener.onResult(null, appoint);
        } else {
            onParseError();
        }
    }
}
