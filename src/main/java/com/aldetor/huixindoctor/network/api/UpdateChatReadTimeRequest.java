/*
 * Reports that a chat was read up to a message and time, then copies the server's rt and
 * msgIdForRt into the locally stored chat. chatId is kept in a field so onData can find that chat
 * again.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;

import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class UpdateChatReadTimeRequest extends BaseRequest<String> {

    private ChatDaoHelper chatDao = new ChatDaoHelper();
    private String chatId;

    public UpdateChatReadTimeRequest(Context context, String chatId, String msgId, long ct) {
        super(context, ApiUrls.updateReadTimeUrl);
        this.chatId = chatId;
        putParam("chatId", chatId);
        putParam("ct", ct);
        putParam("msgId", msgId);
        showNetworkError = false;

    }

    @Override
    public void onData(String json) {
        Chat chat = chatDao.find(chatId);
        // A chat missing from the local database is skipped, but the listener still gets the JSON.
        if (chat != null) {
            long rt = ParseJsonUtils.getJsonLong(json, "rt");
            String msgIdForRt = ParseJsonUtils.getJsonString(json, "msgIdForRt");
            chat.setRt(rt);
            chat.setMsgIdForRt(msgIdForRt);
            // Saved before the listener runs.
            chatDao.save(chat);
        }
        listener.onResult(null,json);
    }
}
