/*
 * Fetches one page of appointments. The appointments are written to the local database and to
 * unread tracking on a background thread. Then, on the main thread, a Divider event is posted, the
 * current time is stored under key "2001" and the list goes to the listener. The constructor reads
 * the previously stored time before any of this runs, so the unread step can tell a first-ever
 * sync, or a later page, from a fresh first page.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.AppointDaoHelper;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Divider;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 获取预约列表
 */
public class AppointListRequest extends BaseRequest<List<Appoint>> {

    private AppointDaoHelper appointDao;
    private BizUpdateTimeDaoHelper bizUpdateTimeDao;

    public AppointListRequest(Context context, int pageIndex, int pageSize) {
        super(context, ApiUrls.selectAppointUrl);
        putParam("pageIndex", pageIndex);
        putParam("pageSize", pageSize);
        appointDao = new AppointDaoHelper();
        this.pageIndex = pageIndex;
        bizUpdateTimeDao = BizUpdateTimeDaoHelper.getAccountHelper();
        // Read here, before onPostExecute overwrites it, so it holds the time of the previous
        // completed sync rather than this one.
        lastUpdateTime = bizUpdateTimeDao.findTimeById("2001");

    }

    @Override
    public void onData(String response) {
        // The list part is cut out of the reply first and then parsed by Gson into Appoint
        // objects; if parsing gives null, onParseError runs and nothing is saved or stamped.
        String json = ParseJsonUtils.getJsonListStr(response);
        Type type = new TypeToken<List<Appoint>>(){}.getType();
        List<Appoint> appoints = ParseJsonUtils.getGsonListObject(json, type);
        if (appoints != null) {
            saveAppoints(appoints);
        } else {
            onParseError();
        }
    }

    /**
     * Copied from the constructor so the background task can read it.
     */
    private int pageIndex;
    private long lastUpdateTime;

    private void saveAppoints(final List<Appoint> appoints) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                appointDao.saveList(appoints);
                // Silent when the stored time is 0 or this is page 2 onward; e.g. pageIndex 1 with
                // a stored time gives false, pageIndex 1 with 0 gives true, pageIndex 3 gives
                // true.
                boolean isSilent = lastUpdateTime == 0 || pageIndex > 1;
                new UnreadDaoHelper().saveAppointUnread(appoints, isSilent);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
               EventBus.getDefault().post(new Divider());
                // Stamped only after the save has finished, so the next AppointListRequest
                // constructed reads a nonzero lastUpdateTime.
                bizUpdateTimeDao.save(new BizUpdateTime("2001", System.currentTimeMillis()));
                listener.onResult(null, appoints);
            }
        }.execute();
    }
}
