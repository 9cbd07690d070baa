/*
 * Fetches one page of system messages. The notices are saved to the local database and to unread
 * tracking on a background thread. Then, on the main thread, a Divider event is posted, the
 * current time is stored under key "5001" and the list goes to the listener. The stored time is
 * read in the constructor, so it holds the previous sync, which decides whether unread entries are
 * saved silently.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.NoticeDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Divider;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 获取系统消息列表
 */
public class NoticeListRequest extends BaseRequest<List<Notice>> {
    private NoticeDaoHelper noticeDao;
    private BizUpdateTimeDaoHelper bizUpdateTimeDao;

    public NoticeListRequest(Context context, int pageIndex, int pageSize) {
        super(context, ApiUrls.messageListUrl);
        putParam("pageIndex", pageIndex);
        putParam("pageSize", pageSize);
        this.pageIndex = pageIndex;
        bizUpdateTimeDao = new BizUpdateTimeDaoHelper();
        noticeDao = new NoticeDaoHelper();
        // Read before the task stores a new time, so it holds the previous sync time.
        lastUpdateTime = bizUpdateTimeDao.findTimeById("5001");
    }

    @Override
    public void onData(String response) {
        // The list part is cut out of the reply before Gson parsing; a null result calls
        // onParseError and skips saving and stamping.
        String json = ParseJsonUtils.getJsonListStr(response);
        Type type = new TypeToken<List<Notice>>(){}.getType();
        List<Notice> notices = ParseJsonUtils.getGsonListObject(json, type);
        if (notices != null) {
            saveNotices(notices);
        } else {
            onParseError();
        }

    }

    /**
     * Kept from the constructor for the background task.
     */
    private int pageIndex;
    private long lastUpdateTime;

    private void saveNotices(final List<Notice> notices) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                noticeDao.saveList(notices);
                // Silent when the stored time is 0 or pageIndex is above 1; e.g. page 1 after an
                // earlier sync gives false, page 2 gives true.
                boolean isSilent = lastUpdateTime == 0 || pageIndex > 1;
                new UnreadDaoHelper().saveSysMessageUnread(notices, isSilent);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                EventBus.getDefault().post(new Divider());
                // Stored only after the notices and unread entries have been written.
                bizUpdateTimeDao.save(new BizUpdateTime("5001", System.currentTimeMillis()));
                listener.onResult(null, notices);
            }
        }.execute();
    }
}
