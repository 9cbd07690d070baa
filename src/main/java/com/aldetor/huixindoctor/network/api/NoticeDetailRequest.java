/*
 * Fetches a system message detail without adding parameters of its own. The reply is parsed into a
 * Notice, delivered to the listener, and then saved through NoticeDaoHelper on the same thread.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.NoticeDaoHelper;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class NoticeDetailRequest extends BaseRequest<Notice> {


    public NoticeDetailRequest(Context context) {
        super(context, ApiUrls.systemMsgDetailUrl);
        silent = true;
    }

    @Override
    public void onData(String response) {
         Notice notice = ParseJsonUtils.getGsonObject(response, Notice.class);
        if (notice != null) {
            listener.onResult(null, notice);
            // The save runs after the listener returns, so code in the listener cannot count on
            // the notice being in the database yet.
            new NoticeDaoHelper().save(notice);
        } else {
            onParseError();
        }
    }
}
