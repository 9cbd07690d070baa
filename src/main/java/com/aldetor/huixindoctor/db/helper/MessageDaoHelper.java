package com.aldetor.huixindoctor.db.helper;

import android.database.sqlite.SQLiteDatabase;

import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.dao.account.MessageDao.Properties;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class MessageDaoHelper extends BaseDaoHelper<Message> {

    public MessageDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getMessageDao());
    }

    /**
     * The newest (max) or oldest message of the chat by ct, or null.
     */
    public Message findMinOrMax(String chatId, boolean max) {
        QueryBuilder<Message> qb = getQueryBuilder().where(Properties.ChatId.eq(chatId));
        List<Message> list = findList((max ? qb.orderDesc(Properties.Ct) : qb.orderAsc(Properties.Ct)).limit(1));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Unread messages of the chat that the other doctor sent (fromType 2).
     */
    public int getUnreadCount(String chatId) {
        return (int) getQueryBuilder().where(Properties.ChatId.eq(chatId), Properties.IsRead.eq(0),
                Properties.FromType.eq(2)).buildCount().count();
    }

    /**
     * Unread messages of all chats that other doctors sent (fromType 2).
     */
    public int getUnreadCount() {
        return (int) getQueryBuilder().where(Properties.IsRead.eq(0), Properties.FromType.eq(2)).buildCount().count();
    }

    /**
     * The newest limit messages of the chat, oldest first.
     */
    public List<Message> readMessageLimit(String chatId, int limit) {
        List<Message> list = findList(getQueryBuilder().where(Properties.ChatId.eq(chatId))
                .orderDesc(Properties.Ct).limit(limit));
        Collections.reverse(list);
        return list;
    }

    public void readAllMessage(String chatId) {
        List<Message> list = findList(Properties.ChatId.eq(chatId), Properties.IsRead.eq(0));
        for (Message message : list) {
            message.setIsRead(1);
        }
        saveList(list);
    }

    /**
     * Sorts in place, oldest first.
     */
    public void sortByCt(List<Message> list) {
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                return m1.getCt().compareTo(m2.getCt());
            }
        });
    }

    /**
     * Stores a page loaded from the server in one transaction, keeping the read flag of messages
     * already stored.
     */
    public void saveLoad(List<Message> list) {
        SQLiteDatabase db = dao.getDatabase();
        db.beginTransaction();
        try {
            for (Message message : list) {
                Message old = find(message.getMsgId());
                if (old != null && old != message) {
                    message.setIsRead(old.getIsRead());
                }
                save(message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
