/*
 * Pulls the first page of friends changed since a stored time marker, saves them and advances that
 * marker. request reads the marker from BizUpdateTimeDaoHelper under the key patient_min_time and
 * sends it as mt with pageSize and pageIndex 1. handleResponse parses the list in the background,
 * stores it and writes the last friend's mt back under the same key, so the next call continues
 * from there.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.FriendDaoHelper;
import com.aldetor.huixindoctor.json.JsonUtils;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.util.List;

public class GetFriendListRequest extends BaseRequest<List<Friend>> {

    /**
     * Default of 10, replaced by the three-argument constructor.
     */
    private int pageSize = 10;
    private FriendDaoHelper friendDao = new FriendDaoHelper();
    private BizUpdateTimeDaoHelper bizUpdateTimeDao = BizUpdateTimeDaoHelper.getAccountHelper();
    private long minTime;

    public GetFriendListRequest(Context context, long minTime) {
        super(context, ApiUrls.friendListUrl);
        this.minTime = minTime;
    }

    public GetFriendListRequest(Context context, long minTime, int pageSize) {
        this(context, minTime);
        this.pageSize = pageSize;
    }

    @Override
    public void request(Callback2<List<Friend>> callback) {
        // the stored minimum time replaces the one given to the constructor
        minTime = bizUpdateTimeDao.findTimeById("patient_min_time");
        putParam("mt", minTime);
        putParam("pageSize", pageSize);
        // Always page 1; progress through the data comes from the mt marker, not the index.
        putParam("pageIndex", 1);
        super.request(callback);
    }

    @Override
    public void onData(String json) {
        handleResponse(ParseJsonUtils.getJsonListStr(json));
    }

    public void handleResponse(final String json) {
        new AsyncTask<Void, Void, List<Friend>>() {
            @Override
            protected List<Friend> doInBackground(Void... params) {
                List<Friend> friendList = JsonUtils.parseFriendListFromStr(json);
                // An empty list leaves the marker unchanged, so the same mt is sent next time, and
                // the empty list still reaches the listener. Example: friends returned with mt
                // 100, 200, 300 in that order set the marker to 300, the last element's value.
                if (friendList.size() > 0) {
                    friendDao.saveList(friendList);
                    long mt = friendList.get(friendList.size() - 1).getMt();
                    bizUpdateTimeDao.save(new BizUpdateTime("patient_min_time", mt));
                }
                return friendList;
            }

            @Override
            protected void onPostExecute(List<Friend> friends) {
                super.onPostExecute(friends);
                listener.onResult(null,friends);
            }
        }.execute();
    }
}
