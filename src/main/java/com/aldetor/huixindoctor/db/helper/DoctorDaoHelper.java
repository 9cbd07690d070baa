package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import de.greenrobot.dao.AbstractDaoSession;

public class DoctorDaoHelper extends BaseDaoHelper<Doctor> {

    public DoctorDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getDoctorDao());
    }

    /**
     * Also stores the doctor's hospital, dept and title under the doctor's id, where Doctor's getters
     * look them up.
     */
    @Override
    public void save(Doctor doctor) {
        super.save(doctor);
        if (doctor != null) {
            AbstractDaoSession session = dao.getSession();
            doctor.getHospital().setDocId(doctor.getDocId());
            session.insertOrReplace(doctor.getHospital());
            doctor.getDept().setDocId(doctor.getDocId());
            session.insertOrReplace(doctor.getDept());
            doctor.getTitle().setDocId(doctor.getDocId());
            session.insertOrReplace(doctor.getTitle());
        }
    }
}
