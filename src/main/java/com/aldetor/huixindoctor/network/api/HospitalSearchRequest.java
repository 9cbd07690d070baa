/*
 * Searches hospitals by a text query and passes the parsed list to the listener. request reads the
 * public search field at send time, so a value assigned after construction is the one sent.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.util.List;

public class HospitalSearchRequest extends BaseRequest<List<Hospital>> {
    public String search;

    public HospitalSearchRequest(Context context, String search) {
        super(context, ApiUrls.selectHospitalUrl);
        this.search = search;
    }

    @Override
    public void request(Callback2<List<Hospital>> callback) {
        putParam("search", search);
        super.request(callback);
    }

    @Override
    public void onData(String json) {
        // A TypeToken supplies the List<Hospital> element type that generics lose at runtime; only
        // a null result goes to onParseError, so an empty non-null list still reaches the
        // listener.
        List<Hospital> hospitals = ParseJsonUtils.getGsonListObject(ParseJsonUtils.getJsonListStr(json), new TypeToken<List<Hospital>>() {
        }.getType());
        if (hospitals != null) {
            listener.onResult(null, hospitals);
        } else {
            onParseError();
        }
    }
}
