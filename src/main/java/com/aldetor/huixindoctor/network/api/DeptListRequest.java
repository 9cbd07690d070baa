/*
 * Fetches a department list from a URL chosen by the caller, takes the array under the "list" key
 * of the reply, parses it with Gson into Dept objects and delivers them; a null parse result goes
 * to onParseError.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

public class DeptListRequest  extends BaseRequest<List<Dept>> {


    public DeptListRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    public void onData(String response) {
        // The array is read from the named key "list", not through getJsonListStr as in the paged
        // list requests.
        String json =  ParseJsonUtils.getJsonString(response, "list");
        Type type = new TypeToken<List<Dept>>(){}.getType();
        List<Dept> depts = ParseJsonUtils.getGsonListObject(json, type);
        if (depts != null) {
            listener.onResult(null, depts);
        } else {
            onParseError();
        }
    }

}
