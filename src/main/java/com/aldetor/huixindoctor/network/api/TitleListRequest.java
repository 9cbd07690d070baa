/*
 * Fetches the list of titles: the array under the "list" key of the reply is parsed with Gson into
 * Title objects and delivered to the listener. Nothing is stored locally.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.Title;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

public class TitleListRequest extends BaseRequest<List<Title>> {
    public TitleListRequest(Context context) {
        super(context, ApiUrls.selectTitleUrl);
    }

    @Override
    public void onData(String response) {
        String json = ParseJsonUtils.getJsonString(response, "list");
        Type type = new TypeToken<List<Title>>(){}.getType();
        List<Title> titles = ParseJsonUtils.getGsonListObject(json, type);
        // A null parse result calls onParseError and the listener receives nothing; an empty array
        // still reaches the listener as an empty list.
        if (titles == null) {
            onParseError();
        } else {
            listener.onResult(null, titles);
        }
    }
}
