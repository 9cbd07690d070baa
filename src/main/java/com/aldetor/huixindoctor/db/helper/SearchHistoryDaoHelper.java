package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.dao.account.SearchHistoryDao;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.util.List;

public class SearchHistoryDaoHelper extends BaseDaoHelper<SearchHistory> {

    public SearchHistoryDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getSearchHistoryDao());
    }

    /**
     * Searched friend keywords, newest first, in a list the caller may change.
     */
    public List<SearchHistory> getFriendHistory() {
        return findList(getQueryBuilder().orderDesc(SearchHistoryDao.Properties.Time));
    }

    public void saveFrindHistory(String keyword) {
        save(new SearchHistory(keyword, System.currentTimeMillis()));
    }
}
