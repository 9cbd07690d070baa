package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Draft;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

public class DraftDaoHelper extends BaseDaoHelper<Draft> {

    public DraftDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getDraftDao());
    }

    /**
     * The draft text for the peer doctor, or "" when there is none.
     */
    public String getDraftById(String sDocId) {
        Draft draft = find(sDocId);
        return draft != null ? draft.getText() : "";
    }
}
