/*
 * Holds one system notice as plain data, with a no-argument constructor, a constructor that sets
 * all six fields and a getter/setter pair for each field.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * System message; openType "1" opens the in-app detail, any other value opens url.
 */
public class Notice {

    private String msgId;
    private String title;
    /**
     * createTime is a boxed Long and stays null unless it is set.
     */
    private Long createTime;
    private String content;
    private String url;
    /**
     * openType is a String, so any test of it must compare text with equals rather than ==, and
     * null must be handled before a method is called on it.
     */
    private String openType;

    public Notice() {
    }

    public Notice(String msgId, String title, Long createTime, String content, String url, String openType) {
        this.msgId = msgId;
        this.title = title;
        this.createTime = createTime;
        this.content = content;
        this.url = url;
        this.openType = openType;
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }
}
