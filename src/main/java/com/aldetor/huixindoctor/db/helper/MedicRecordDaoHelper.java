package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

public class MedicRecordDaoHelper extends BaseDaoHelper<MedicalRecord> {

    public MedicRecordDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getMedicalRecordDao());
    }
}
