/*
 * Holds one chat message as plain data, with a getter/setter pair for each field. The
 * twelve-argument constructor sets every stored field in declaration order but not bitmap, so a
 * message rebuilt through it starts without a preview image.
 */
package com.aldetor.huixindoctor.bean.account;

import android.graphics.Bitmap;

/**
 * Chat message. msgType 1 text, 2 image, 3 voice; fromType 1 sent by me, 2 received; sendStatus 1 sending,
 * 2 uploaded, 3 sent, 4 failed. extObjectJson holds the attachment JSON as text.
 */
public class Message {

    private String msgId;
    private String chatId;
    private String text;
    private Integer msgType;
    private Integer fromType;
    private Integer status;
    /**
     * isRead is an Integer flag rather than a Boolean, so it can hold null or values other than 0
     * and 1.
     */
    private Integer isRead;
    /**
     * ct is a boxed Long and may be null, so code that sorts or compares messages by it must guard
     * against unboxing null.
     */
    private Long ct;
    private Integer duration;
    /**
     * sendStatus is a separate field from status, and changing one leaves the other as it was.
     */
    private Integer sendStatus;
    private String localPath;
    /**
     * The attachment JSON is kept as raw text and is never parsed here, so any reader must decode
     * it itself and handle null.
     */
    private String extObjectJson;

    /** Local preview of an image being sent; not stored and skipped by Gson. */
    private transient Bitmap bitmap;

    public Message() {
    }

    public Message(String msgId, String chatId, String text, Integer msgType, Integer fromType, Integer status, Integer isRead, Long ct, Integer duration, Integer sendStatus, String localPath, String extObjectJson) {
        this.msgId = msgId;
        this.chatId = chatId;
        this.text = text;
        this.msgType = msgType;
        this.fromType = fromType;
        this.status = status;
        this.isRead = isRead;
        this.ct = ct;
        this.duration = duration;
        this.sendStatus = sendStatus;
        this.localPath = localPath;
        this.extObjectJson = extObjectJson;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Long getCt() {
        return ct;
    }

    public void setCt(Long ct) {
        this.ct = ct;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getExtObjectJson() {
        return extObjectJson;
    }

    public void setExtObjectJson(String extObjectJson) {
        this.extObjectJson = extObjectJson;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Because bitmap is transient, Java serialization also skips it, so a copy made that way has a
     * null bitmap even when this one was set.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
