/*
 * Fetches one medical record by case id, parses the whole reply with Gson and saves it through
 * MedicRecordDaoHelper on a background thread. Only after the save does it deliver the record to
 * the listener on the main thread. A reply that parses to null goes to onParseError, and nothing
 * is saved.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.helper.MedicRecordDaoHelper;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.base.BaseRequest;

/**
 * 病历详情
 */
public class MedicalRecordDetailRequest extends BaseRequest<MedicalRecord>{
    private MedicRecordDaoHelper medicRecordDao;


    public MedicalRecordDetailRequest(Context context, String caseId) {
        super(context, ApiUrls.caseDetailUrl);
        putParam("caseId", caseId);
        medicRecordDao = new MedicRecordDaoHelper();
        // Sets the base class's silent flag to true for this request.
        silent = true;
    }

    @Override
    public void onData(String response) {
         MedicalRecord medicalRecord = ParseJsonUtils.getGsonObject(response, MedicalRecord.class);
        if (medicalRecord != null) {
            saveRecord(medicalRecord);
        } else {
            onParseError();
        }
    }

    /**
     * The record passed in is both saved and delivered, so the listener receives the same object
     * that was stored.
     */
    private void saveRecord(final MedicalRecord record) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                medicRecordDao.save(record);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs only after doInBackground returns, so a listener that reads the database
                // finds the record already saved.
                listener.onResult(null, record);
            }
        }.execute();
    }
}
