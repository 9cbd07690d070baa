package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

public class NoticeDaoHelper extends BaseDaoHelper<Notice> {

    public NoticeDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getNoticeDao());
    }
}
