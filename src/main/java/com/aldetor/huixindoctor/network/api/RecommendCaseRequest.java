/*
 * Fetches one page of recommended medical records. The records are saved through
 * MedicRecordDaoHelper and unread tracking on a background thread. Then, on the main thread, a
 * Divider event is posted, the current time is stored under key "1001" and the list goes to the
 * listener. The previous stored time is read in the constructor through the account helper, the
 * same helper used for the later save.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.BizUpdateTimeDaoHelper;
import com.aldetor.huixindoctor.db.helper.MedicRecordDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.model.Divider;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 获取推荐病历列表
 */
public class RecommendCaseRequest extends BaseRequest<List<MedicalRecord>>{

    private MedicRecordDaoHelper medicRecordDao;
    private BizUpdateTimeDaoHelper bizUpdateTimeDao;


    public RecommendCaseRequest(Context context, int pageIndex, int pageSize) {
        super(context, ApiUrls.recommendCasesUrl);
        putParam("pageIndex", pageIndex);
        putParam("pageSize", pageSize);
        this.pageIndex = pageIndex;
        medicRecordDao = new MedicRecordDaoHelper();
        // The same helper instance both reads the old time here and writes the new one in
        // onPostExecute.
        bizUpdateTimeDao = BizUpdateTimeDaoHelper.getAccountHelper();
        // Read before the task stamps a new time, so it holds the previous sync time.
        lastUpdateTime = bizUpdateTimeDao.findTimeById("1001");

    }

    @Override
    public void onData(String response) {
        // The list part is extracted and parsed into MedicalRecord objects; a null result calls
        // onParseError, and nothing is saved or stamped.
        String json = ParseJsonUtils.getJsonListStr(response);
        Type type = new TypeToken<List<MedicalRecord>>(){}.getType();
        List<MedicalRecord> cases = ParseJsonUtils.getGsonListObject(json, type);
        if (cases != null) {
            saveCases(cases);
        } else {
            onParseError();
        }
    }

    /**
     * Copied from the constructor so the background task can read it.
     */
    private int pageIndex;
    private long lastUpdateTime;

    private void saveCases(final List<MedicalRecord> cases) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                medicRecordDao.saveList(cases);
                // Silent when the stored time is 0 or the page is not the first; e.g. pageIndex 1
                // with a stored time gives false, pageIndex 4 gives true.
                boolean isSilent = lastUpdateTime == 0 || pageIndex > 1;
                new UnreadDaoHelper().saveMedicalUnread(cases, isSilent);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                EventBus.getDefault().post(new Divider());
                // Stamped after the records and unread entries are written, so the next request
                // reads a nonzero previous time.
                bizUpdateTimeDao.save(new BizUpdateTime("1001", System.currentTimeMillis()));
                listener.onResult(null, cases);
            }
        }.execute();
    }
}
