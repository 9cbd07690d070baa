package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

public class AppointDaoHelper extends BaseDaoHelper<Appoint> {

    public AppointDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getAppointDao());
    }
}
