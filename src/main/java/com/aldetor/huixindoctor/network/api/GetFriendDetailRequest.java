/*
 * Fetches one friend's details by sDocId and passes the parsed Friend to the listener without
 * storing it. Parsing runs in an AsyncTask background step and the listener is called from
 * onPostExecute on the main thread.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class GetFriendDetailRequest extends BaseRequest<Friend> {

    private FriendDaoHelper friendDao = new FriendDaoHelper();

    public GetFriendDetailRequest(Context context, String sDocId) {
        super(context, ApiUrls.friendDetailUrl);
        putParam("sDocId", sDocId);
        silent = true;
    }




    @Override
    public void onData(String json) {
        handleResponse(json);
    }

    public void handleResponse(final String json) {
        new AsyncTask<Void, Void, Friend>() {
            @Override
            protected Friend doInBackground(Void... params) {
                // Whatever parseFriendFromStr returns, null included, reaches the listener, as no
                // onParseError check is made.
                return JsonUtils.parseFriendFromStr(json);
            }

            @Override
            protected void onPostExecute(Friend friend) {
                super.onPostExecute(friend);
                listener.onResult(null,friend);
            }
        }.execute();
    }
}
