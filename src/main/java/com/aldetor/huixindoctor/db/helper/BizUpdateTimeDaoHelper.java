package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.BizUpdateTime;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

/**
 * Last update times per business id, in the database of the current account.
 */
public class BizUpdateTimeDaoHelper extends BaseDaoHelper<BizUpdateTime> {

    public BizUpdateTimeDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getBizUpdateTimeDao());
    }

    public static BizUpdateTimeDaoHelper getAccountHelper() {
        return new BizUpdateTimeDaoHelper();
    }

    /**
     * Returns the stored time, or 0 when there is none.
     */
    public long findTimeById(String bizId) {
        BizUpdateTime time = find(bizId);
        return time != null && time.getUpdateTime() != null ? time.getUpdateTime() : 0;
    }
}
