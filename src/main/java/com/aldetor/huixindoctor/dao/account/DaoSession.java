/*
 * Builds, for one SQLite database handle, a fixed set of fifteen entity DAOs and exposes them
 * through getters. The constructor takes a template DaoConfig for each DAO class from the given
 * map and copies it. It sets up an identity scope of the requested type on each copy, then
 * constructs every DAO over its copy with this session as owner. Each DAO is registered under its
 * entity class. All fields are final and set once in the constructor, so a different database or
 * scope type needs a new session.
 */
package com.aldetor.huixindoctor.dao.account;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.bean.account.Title;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.bean.account.Draft;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.bean.account.Unread;
import com.aldetor.huixindoctor.bean.account.BizUpdateTime;

/**
 * Holds one DAO per entity of the account database.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, one per DAO; each carries the identity scope its DAO uses to
     * cache loaded entities by key.
     */
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig deptDaoConfig;
    private final DaoConfig hospitalDaoConfig;
    private final DaoConfig titleDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig appointDaoConfig;
    private final DaoConfig medicalRecordDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig draftDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig pushModelDaoConfig;
    private final DaoConfig unreadDaoConfig;
    private final DaoConfig bizUpdateTimeDaoConfig;

    /**
     * DAO instances built once over the matching config above; the getters below return these same
     * objects.
     */
    private final DoctorDao doctorDao;
    private final DeptDao deptDao;
    private final HospitalDao hospitalDao;
    private final TitleDao titleDao;
    private final ChatDao chatDao;
    private final MessageDao messageDao;
    private final FriendDao friendDao;
    private final AppointDao appointDao;
    private final MedicalRecordDao medicalRecordDao;
    private final NoticeDao noticeDao;
    private final DraftDao draftDao;
    private final SearchHistoryDao searchHistoryDao;
    private final PushModelDao pushModelDao;
    private final UnreadDao unreadDao;
    private final BizUpdateTimeDao bizUpdateTimeDao;

    /**
     * The map must hold an entry for every one of the fifteen DAO classes read below; a missing
     * entry makes get return null and the following clone call throws NullPointerException. type
     * decides which identity scope each copied config receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which the registered DAOs and session-level
        // operations share.
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's copy, so the template
        // in the map stays reusable and two sessions do not share cached entities.
        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        deptDaoConfig = daoConfigMap.get(DeptDao.class).clone();
        deptDaoConfig.initIdentityScope(type);

        hospitalDaoConfig = daoConfigMap.get(HospitalDao.class).clone();
        hospitalDaoConfig.initIdentityScope(type);

        titleDaoConfig = daoConfigMap.get(TitleDao.class).clone();
        titleDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        appointDaoConfig = daoConfigMap.get(AppointDao.class).clone();
        appointDaoConfig.initIdentityScope(type);

        medicalRecordDaoConfig = daoConfigMap.get(MedicalRecordDao.class).clone();
        medicalRecordDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        pushModelDaoConfig = daoConfigMap.get(PushModelDao.class).clone();
        pushModelDaoConfig.initIdentityScope(type);

        unreadDaoConfig = daoConfigMap.get(UnreadDao.class).clone();
        unreadDaoConfig.initIdentityScope(type);

        bizUpdateTimeDaoConfig = daoConfigMap.get(BizUpdateTimeDao.class).clone();
        bizUpdateTimeDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped, since each DAO takes its config, with
        // its identity scope, at construction.
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        deptDao = new DeptDao(deptDaoConfig, this);
        hospitalDao = new HospitalDao(hospitalDaoConfig, this);
        titleDao = new TitleDao(titleDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        appointDao = new AppointDao(appointDaoConfig, this);
        medicalRecordDao = new MedicalRecordDao(medicalRecordDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        draftDao = new DraftDao(draftDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        pushModelDao = new PushModelDao(pushModelDaoConfig, this);
        unreadDao = new UnreadDao(unreadDaoConfig, this);
        bizUpdateTimeDao = new BizUpdateTimeDao(bizUpdateTimeDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic methods that take an
        // entity or class can route to the right DAO; a class left out here cannot be handled that
        // way.
        registerDao(Doctor.class, doctorDao);
        registerDao(Dept.class, deptDao);
        registerDao(Hospital.class, hospitalDao);
        registerDao(Title.class, titleDao);
        registerDao(Chat.class, chatDao);
        registerDao(Message.class, messageDao);
        registerDao(Friend.class, friendDao);
        registerDao(Appoint.class, appointDao);
        registerDao(MedicalRecord.class, medicalRecordDao);
        registerDao(Notice.class, noticeDao);
        registerDao(Draft.class, draftDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(PushModel.class, pushModelDao);
        registerDao(Unread.class, unreadDao);
        registerDao(BizUpdateTime.class, bizUpdateTimeDao);
    }

    /**
     * Returns the instance created in the constructor, never null and never a fresh DAO.
     */
    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public DeptDao getDeptDao() {
        return deptDao;
    }

    public HospitalDao getHospitalDao() {
        return hospitalDao;
    }

    public TitleDao getTitleDao() {
        return titleDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public AppointDao getAppointDao() {
        return appointDao;
    }

    public MedicalRecordDao getMedicalRecordDao() {
        return medicalRecordDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public PushModelDao getPushModelDao() {
        return pushModelDao;
    }

    public UnreadDao getUnreadDao() {
        return unreadDao;
    }

    public BizUpdateTimeDao getBizUpdateTimeDao() {
        return bizUpdateTimeDao;
    }

}
