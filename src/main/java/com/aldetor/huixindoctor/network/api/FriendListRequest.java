/*
 * Fetches one page of friends. The extracted list string is parsed on a background thread by
 * JsonUtils and passed to unread tracking. Then, on the main thread, a Divider event is posted,
 * the current time is stored under key "5020" and the list goes to the listener. Because parsing
 * happens inside the task, there is no onParseError branch: whatever parseFriendListFromStr
 * returns is delivered.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Divider;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 获取好友列表
 */
public class FriendListRequest extends BaseRequest<List<Friend>> {
    private FriendDaoHelper friendDao = new FriendDaoHelper();
    private BizUpdateTimeDaoHelper bizUpdateTimeDao = new BizUpdateTimeDaoHelper();


    public FriendListRequest(Context context, int pageIndex, int pageSize) {
        super(context, ApiUrls.newFriendListUrl);
        putParam("pageIndex", pageIndex);
        putParam("pageSize", pageSize);
        this.pageIndex = pageIndex;
        // Previous sync time, read here before onPostExecute stores a new one.
        lastUpdateTime = bizUpdateTimeDao.findTimeById("5020");
    }

    @Override
    public void onData(String response) {
        // Only the list part of the reply is passed on, not the full response.
        handleResponse(ParseJsonUtils.getJsonListStr(response));
    }

    private int pageIndex;
    private long lastUpdateTime;
    /**
     * Public and takes an already-extracted list string, so it can be called without going through
     * onData.
     */
    public void handleResponse(final String response) {
        new AsyncTask<Void, Void, List<Friend>>() {
            @Override
            protected List<Friend> doInBackground(Void... params) {
                List<Friend> friends = JsonUtils.parseFriendListFromStr(response);
                // Silent for a stored time of 0 or any page after the first; e.g. pageIndex 2 is
                // silent even when an earlier sync time exists.
                boolean isSilent = lastUpdateTime == 0 || pageIndex > 1;
                new UnreadDaoHelper().saveNewFriendUnread(friends, isSilent);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Friend> friends) {
                super.onPostExecute(friends);
                EventBus.getDefault().post(new Divider());
                // Stamped after the unread step has run, so later requests see this sync as the
                // previous one.
                bizUpdateTimeDao.save(new BizUpdateTime("5020", System.currentTimeMillis()));
                listener.onResult(null, friends);
            }
        }.execute();
    }
}
