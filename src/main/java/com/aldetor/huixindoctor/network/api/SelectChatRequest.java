/*
 * Fetches chats relative to a time mt and message id, stores them through ChatDaoHelper and passes
 * the list to the listener. Parameters are fixed in the constructor, so request is not overridden.
 * onData extracts the list JSON, and handleResponse parses and saves it in an AsyncTask background
 * step before onPostExecute calls the listener on the main thread.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.util.List;

public class SelectChatRequest extends BaseRequest<List<Chat>> {
    private ChatDaoHelper chatDao = new ChatDaoHelper();

    public SelectChatRequest(Context context, long mt, String msgIdForMt) {
        super(context, ApiUrls.selectChatUrl);
        putParam("msgIdForMt", msgIdForMt);
        putParam("mt", mt);
        showNetworkError = false;
    }

    @Override
    public void onData(String json) {
        handleResponse(ParseJsonUtils.getJsonListStr(json));
    }

    public void handleResponse(final String json) {
        new AsyncTask<Void, Void, List<Chat>>() {
            @Override
            protected List<Chat> doInBackground(Void... params) {
                List<Chat> list = JsonUtils.parseChatListFromStr(json);
                // There is no size check, so saveList receives empty lists too.
                chatDao.saveList(list);
                return list;
            }

            @Override
            protected void onPostExecute(List<Chat> list) {
                super.onPostExecute(list);
                listener.onResult(null,list);
            }
        }.execute();
    }

}
