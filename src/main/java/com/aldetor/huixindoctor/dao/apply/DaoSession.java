package com.aldetor.huixindoctor.dao.apply;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.apply.AppConfig;

/**
 * Holds one DAO per entity of the apply database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appConfigDaoConfig;

    private final AppConfigDao appConfigDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        appConfigDaoConfig = daoConfigMap.get(AppConfigDao.class).clone();
        appConfigDaoConfig.initIdentityScope(type);

        appConfigDao = new AppConfigDao(appConfigDaoConfig, this);

        registerDao(AppConfig.class, appConfigDao);
    }

    public AppConfigDao getAppConfigDao() {
        return appConfigDao;
    }

}
