/*
 * Loads the first page of messages in a chat relative to a message id and time, saves them and
 * passes the list to the listener. The constructors set the fixed parameters; setUpdateRt and
 * setBefore must be called before request, which turns the two flags into numeric parameters. The
 * background step parses and saves through saveLoad before onPostExecute calls the listener on the
 * main thread.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.MessageDaoHelper;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.util.List;

public class GetMessageListRequest extends BaseRequest<List<Message>> {

    private MessageDaoHelper messageDao = new MessageDaoHelper();
    private boolean updateRt = false;
    private boolean before = false;

    public GetMessageListRequest(Context context, String chatId, String msgId, long ct) {
        super(context, ApiUrls.getChatMsgUrl);
        putParam("chatId", chatId);
        putParam("ct", ct);
        putParam("msgId", msgId);
        putParam("pageIndex", 1);
        showNetworkError = false;
    }

    public GetMessageListRequest(Context context, String chatId, String msgId, long ct, int pageSize) {
        this(context,chatId,msgId,ct);
        // Without this constructor no pageSize parameter is sent.
        putParam("pageSize", pageSize);
    }

    public void setUpdateRt(boolean updateRt) {
        this.updateRt = updateRt;
    }

    public void setBefore(boolean before) {
        this.before = before;
    }

    @Override
    public void request(Callback2<List<Message>> callback) {
        // isUpdateRt is 1 when updateRt is true and 2 otherwise, so setUpdateRt(true) sends 1.
        putParam("isUpdateRt",updateRt?1:2);
        // isBefore is inverted: before false sends 1 and before true sends 2, the opposite of the
        // isUpdateRt mapping.
        putParam("isBefore",!before?1:2);
        super.request(callback);
    }

    @Override
    public void onData(String json) {
        handleResponse(ParseJsonUtils.getJsonListStr(json));
    }

    public void handleResponse(final String json) {
        new AsyncTask<Void, Void, List<Message>>() {
            @Override
            protected List<Message> doInBackground(Void... params) {
                List<Message> list = JsonUtils.parseMessageListFromStr(json);
                // Saved before the listener runs, so code reading the database from the listener
                // sees these messages.
                messageDao.saveLoad(list);
                return list;
            }

            @Override
            protected void onPostExecute(List<Message> list) {
                super.onPostExecute(list);
                listener.onResult(null,list);
            }
        }.execute();
    }
}
