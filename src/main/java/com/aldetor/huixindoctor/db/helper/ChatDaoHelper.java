package com.aldetor.huixindoctor.db.helper;

import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.dao.account.ChatDao;
import com.aldetor.huixindoctor.db.AccountDatabaseLoader;
import com.aldetor.huixindoctor.db.BaseDaoHelper;

import java.util.List;

public class ChatDaoHelper extends BaseDaoHelper<Chat> {

    public ChatDaoHelper() {
        super(AccountDatabaseLoader.getDaoSession().getChatDao());
    }

    /**
     * Chats from the server carry no local sync state, so the stored localRt and localMsgIdForRt are
     * kept.
     */
    @Override
    public void save(Chat chat) {
        Chat old = chat != null ? find(chat.getChatId()) : null;
        if (old != null && old != chat) {
            chat.setLocalRt(old.getLocalRt());
            chat.setLocalMsgIdForRt(old.getLocalMsgIdForRt());
        }
        super.save(chat);
    }

    /**
     * The chat with the largest mt, or null.
     */
    public Chat findMax() {
        List<Chat> list = findSortByMt(1);
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<Chat> findSortByMt(int limit) {
        return findList(getQueryBuilder().orderDesc(ChatDao.Properties.Mt).limit(limit));
    }

    /**
     * Moves the chat's local sync point to the given message.
     */
    public void updateChatLastMesage(Message message) {
        Chat chat = find(message.getChatId());
        if (chat != null) {
            chat.setLocalRt(message.getCt());
            chat.setLocalMsgIdForRt(message.getMsgId());
            dao.insertOrReplace(chat);
        }
    }
}
