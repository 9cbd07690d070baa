/*
 * Fetches the chat for a given doctor id, stores it locally and then reports it to the listener.
 * onData hands the JSON to handleResponse, whose AsyncTask parses and saves in the background and
 * calls the listener from onPostExecute on the main thread.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.ChatDaoHelper;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class GetChatDoctorRequest extends BaseRequest<Chat> {
    private ChatDaoHelper chatDao = new ChatDaoHelper();

    public GetChatDoctorRequest(Context context, String docId) {
        super(context, ApiUrls.getChatDoctorUrl);
        // Set once here, so each instance queries one doctor.
        putParam("sDocId", docId);
    }

    @Override
    public void onData(String json) {
        handleResponse(json);
    }

    public void handleResponse(final String json){
        new AsyncTask<Void, Void, Chat>(){
            @Override
            protected Chat doInBackground(Void... params) {
                Chat chat = JsonUtils.parseChatFromStr(json);
                // The save finishes before onPostExecute runs, so the listener sees an already
                // stored chat.
                chatDao.save(chat);
                return chat;
            }

            @Override
            protected void onPostExecute(Chat chat) {
                super.onPostExecute(chat);
                listener.onResult(null,chat);
            }
        }.execute();
    }

}
