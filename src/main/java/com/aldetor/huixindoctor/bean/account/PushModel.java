/*
 * Holds one push notification record: ids, text, display style, open target, status flags and a
 * raw params string. Most members are plain accessors. The only logic is in getParamsBundle, which
 * hands params to PushParser.parseExtras on its first call and keeps the resulting Bundle for
 * later calls. The constructors differ in which fields start empty and which start null, so a
 * caller must know how an instance was built before it unboxes or dereferences a field. toString
 * prints every field, including the cached bundle as it currently stands.
 */
package com.aldetor.huixindoctor.bean.account;

import android.os.Bundle;

import com.aldetor.huixindoctor.push.PushParser;

public class PushModel {

    private String noticeId;

    private String msgId;

    private String title;

    private String content;

    private String style;

    private String bizId;

    private String subBizId;

    private String mUri;

    private String msgStatus;

    /**
     * Boxed, so it stays null after the no-arg or id-only constructor; only the single-string
     * constructor fills it with 0.
     */
    private Long localTime;

    private String openUri;

    private String openType;

    private String appId;

    private String intent;

    private String params;

    /**
     * Boxed Boolean that is null after the no-arg or id-only constructor, so unboxing getIsDel()
     * in a condition would throw NullPointerException for those instances.
     */
    private Boolean isDel;

    private String reserv1;

    private Long id;

    /**
     * Every constructor leaves this as the empty string, and the full constructor takes no sound
     * argument, so only setNoticeSound changes it.
     */
    private String noticeSound = "";

    /**
     * No constructor takes this value, so it starts false and changes only through setShown.
     */
    private boolean isShown = false;

    private String docId;

    /**
     * Filled lazily by getParamsBundle and never cleared, so it stays null until that method runs.
     */
    private Bundle paramsBundle;//解析params得到的bundle

    public PushModel() {
    }

    /**
     * Sets only the key; every other object field stays null except noticeSound (empty) and
     * isShown (false).
     */
    public PushModel(Long id) {
        this.id = id;
    }

    /**
     * Puts empty strings, 0 and false into almost every field so the getters do not return null;
     * id, docId and paramsBundle are still left null.
     */
    public PushModel(String noticeId) {
        this.noticeId = noticeId;
        this.msgId = "";
        this.title = "";
        this.content = "";
        this.style = "";
        this.bizId = "";
        this.subBizId = "";
        this.mUri = "";
        this.msgStatus = "";
        this.localTime = 0l;
        this.reserv1 = "";
        this.noticeSound = "";
        this.isShown = false;
        this.isDel = false;
        this.appId = "";
        this.openType = "";
        this.params = "";
        this.openUri = "";
        this.intent = "";
    }

    /**
     * Copies each argument as given, nulls included; noticeSound, isShown and docId keep their
     * field defaults because no argument covers them.
     */
    public PushModel(String noticeId, String msgId, String title, String content,
                     String style, String bizId, String subBizId,
                     String mUri, String msgStatus, Long localTime,
                     String openUri, String openType,
                     String appId, String intent, String params,
                     Boolean isDel, String reserv1, Long id) {
        this.noticeId = noticeId;
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.style = style;
        this.bizId = bizId;
        this.subBizId = subBizId;
        this.mUri = mUri;
        this.msgStatus = msgStatus;
        this.localTime = localTime;
        this.openUri = openUri;
        this.openType = openType;
        this.appId = appId;
        this.intent = intent;
        this.params = params;
        this.isDel = isDel;
        this.reserv1 = reserv1;
        this.id = id;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getSubBizId() {
        return subBizId;
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;
    }

    public String getMUri() {
        return mUri;
    }

    public void setMUri(String mUri) {
        this.mUri = mUri;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(Long localTime) {
        this.localTime = localTime;
    }

    public String getOpenUri() {
        return openUri;
    }

    public void setOpenUri(String openUri) {
        this.openUri = openUri;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getParams() {
        return params;
    }

    /**
     * Leaves paramsBundle untouched, so once getParamsBundle has cached a bundle, a later params
     * value is not parsed again.
     */
    public void setParams(String params) {
        this.params = params;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public String getReserv1() {
        return reserv1;
    }

    public void setReserv1(String reserv1) {
        this.reserv1 = reserv1;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoticeSound() {
        return noticeSound;
    }

    public void setNoticeSound(String noticeSound) {
        this.noticeSound = noticeSound;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * 首次调用时解析params并缓存得到的bundle
     */
    public Bundle getParamsBundle() {
        // If parseExtras returns null, nothing is cached and the next call parses params again.
        if (this.paramsBundle == null) {
            this.paramsBundle = PushParser.parseExtras(this.params);
        }
        return paramsBundle;
    }

    @Override
    public String toString() {
        // Reads paramsBundle directly instead of calling getParamsBundle, so it prints null until
        // the bundle has been parsed.
        return "PushModel{" +
                "noticeId='" + noticeId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", style='" + style + '\'' +
                ", bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", mUri='" + mUri + '\'' +
                ", msgStatus='" + msgStatus + '\'' +
                ", localTime=" + localTime +
                ", openUri='" + openUri + '\'' +
                ", openType='" + openType + '\'' +
                ", appId='" + appId + '\'' +
                ", intent='" + intent + '\'' +
                ", params='" + params + '\'' +
                ", isDel=" + isDel +
                ", reserv1='" + reserv1 + '\'' +
                ", id=" + id +
                ", noticeSound='" + noticeSound + '\'' +
                ", isShown=" + isShown +
                ", docId='" + docId + '\'' +
                ", paramsBundle=" + paramsBundle +
                '}';
    }
}
