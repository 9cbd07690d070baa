package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.bean.account.Unread;
import com.aldetor.huixindoctor.dao.account.UnreadDao.Properties;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read flags of list items per business id: "1001" case, "2001" appointment, "5001" notice, "5020"
 * new friend. Items without a flag count as read.
 */
public class UnreadDaoHelper extends BaseDaoHelper<Unread> {

    public UnreadDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getUnreadDao());
    }

    public void saveAppointUnread(List<Appoint> list, boolean isSilent) {
        List<String> ids = new ArrayList<>();
        for (Appoint appoint : list) {
            ids.add(appoint.getAppointmentId());
        }
        saveUnread(ids, "2001", isSilent);
    }

    public void saveNewFriendUnread(List<Friend> list, boolean isSilent) {
        List<String> ids = new ArrayList<>();
        for (Friend friend : list) {
            ids.add(friend.getSDocId());
        }
        saveUnread(ids, "5020", isSilent);
    }

    public void saveSysMessageUnread(List<Notice> list, boolean isSilent) {
        List<String> ids = new ArrayList<>();
        for (Notice notice : list) {
            ids.add(notice.getMsgId());
        }
        saveUnread(ids, "5001", isSilent);
    }

    public void saveMedicalUnread(List<MedicalRecord> list, boolean isSilent) {
        List<String> ids = new ArrayList<>();
        for (MedicalRecord record : list) {
            ids.add(record.getCaseId());
        }
        saveUnread(ids, "1001", isSilent);
    }

    /**
     * Adds a flag for each id not seen before: read when silent, else unread.
     */
    private void saveUnread(List<String> ids, String bizId, boolean isSilent) {
        List<Unread> list = new ArrayList<>();
        for (String id : ids) {
            if (findUnread(id, bizId) == null) {
                list.add(new Unread(null, id, bizId, isSilent));
            }
        }
        saveList(list);
    }

    private Unread findUnread(String id, String bizId) {
        List<Unread> list = findList(Properties.ObjectId.eq(id), Properties.BizId.eq(bizId));
        return list.size() > 0 ? list.get(0) : null;
    }

    public int getUnreadCount(String bizId) {
        return (int) getQueryBuilder().where(Properties.BizId.eq(bizId), Properties.IsRead.eq(false)).buildCount()
                .count();
    }

    public boolean isReadById(String id, String bizId) {
        Unread unread = findUnread(id, bizId);
        return unread == null || Boolean.TRUE.equals(unread.getIsRead());
    }

    public void setReaded(String id, String bizId) {
        Unread unread = findUnread(id, bizId);
        save(new Unread(unread != null ? unread.getId() : null, id, bizId, true));
    }
}
