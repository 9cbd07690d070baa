/*
 * Loads a doctor profile, prepares the account database for that doctor and saves the profile
 * before handing it to the listener. type is sent as isDetail and stays 0 when the one-argument
 * constructor is used. A parsed Doctor goes through saveDoctor, whose background work completes
 * before onPostExecute calls the listener; a null parse goes to onParseError instead.
 */
package com.aldetor.huixindoctor.network.api;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.helper.DoctorDaoHelper;
import com.aldetor.huixindoctor.json.ParseJsonUtils;
import com.aldetor.huixindoctor.network.ApiCallback.Callback2;
import com.aldetor.huixindoctor.network.base.BaseRequest;

public class GetDoctorRequest extends BaseRequest<Doctor> {

    private int type = 0;

    public GetDoctorRequest(Context context) {
        super(context, ApiUrls.getDoctorUrl);
    }

    public GetDoctorRequest(Context context, int type) {
        this(context);
        this.type = type;
    }

    @Override
    public void request(Callback2<Doctor> callback) {
        putParam("isDetail", type);
        super.request(callback);
    }

    @Override
    public void onData(String json) {
        Doctor doctor = ParseJsonUtils.getGsonObject(json, Doctor.class);
        if (doctor != null) {
            saveDoctor(doctor);
        } else {
            onParseError();
        }
    }

    public void saveDoctor(final Doctor doctor) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // init with this doctor's id runs before the DAO save, so the database is prepared
                // before DoctorDaoHelper writes to it.
                AccountDatabaseLoader.init(doctor.getDocId());
                new DoctorDaoHelper().save(doctor);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onResult(null,doctor);
            }
        }.execute();
    }

}
