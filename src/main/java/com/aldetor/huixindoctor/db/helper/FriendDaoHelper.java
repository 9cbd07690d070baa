package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

public class FriendDaoHelper extends BaseDaoHelper<Friend> {

    public FriendDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getFriendDao());
    }
}
