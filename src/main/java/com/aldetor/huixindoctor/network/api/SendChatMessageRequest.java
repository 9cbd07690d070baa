/*
 * Sends one chat message and delivers the parsed SendSuccess to the listener, or reports
 * onParseError when parsing yields null. All parameters are set in the constructors.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.SendSuccess;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class SendChatMessageRequest extends BaseRequest<SendSuccess> {

    public SendChatMessageRequest(Context context, String chatId, String body, String docId, int type) {
        super(context, ApiUrls.sendChatUrl);

        putParam("chatId", chatId);
        putParam("body", body);
        putParam("sDocId", docId);
        putParam("type", type);
    }

    public SendChatMessageRequest(Context context, String chatId, String body, String docId, int type, int len) {
        this(context,chatId,body, docId, type);
        // len is sent only when non-zero, so passing 0 gives the same request as the five-argument
        // constructor.
        if (len!=0) {
            putParam("len", len);
        }
    }


    @Override
    public void onData(String json) {
        SendSuccess result = ParseJsonUtils.getGsonObject(json, SendSuccess.class);
        if (result != null) {
            listener.onResult(null,result);
        } else {
            onParseError();
        }
    }
}
