package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.dao.account.PushModelDao.Properties;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.util.List;

public class PushDaoHelper extends BaseDaoHelper<PushModel> {

    public PushDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getPushModelDao());
    }

    public PushModel findByMsgId(String msgId) {
        return findFirst(Properties.MsgId.eq(msgId));
    }

    public PushModel findByNoticeId(String noticeId) {
        return findFirst(Properties.NoticeId.eq(noticeId));
    }

    public List<PushModel> queryMsgByBizid(String bizId) {
        return findList(Properties.BizId.eq(bizId));
    }

    public void updateMsgToDel(Long id) {
        PushModel model = find(id);
        if (model != null) {
            model.setIsDel(true);
            save(model);
        }
    }

    /**
     * Messages of the business whose notifications are still shown (not deleted), to be merged.
     */
    public List<PushModel> queryMsgByMergeId(String bizId) {
        return findList(Properties.BizId.eq(bizId), Properties.IsDel.eq(false));
    }
}
