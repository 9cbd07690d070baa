/*
 * Holds one chat's fields: an id, boxed times mt, rt and localRt, a boxed status, sDocId and
 * docId, name, icon, message ids and a note, plus a Message object. Apart from msg, every field
 * can be set at once through the full constructor or one by one through setters.
 */
package com.aldetor.huixindoctor.bean.account;

@SuppressWarnings("all")
public class Chat {

    private String chatId;
    /**
     * Boxed Long and Integer fields stay null until set, and unboxing a null one into long or int
     * throws NullPointerException.
     */
    private Long mt;
    private Integer status;
    private String sDocId;
    private String docId;

    /**
     * 对方已读消息时间
     */
    private Long rt;

    /**
     * 我的已读消息时间
     */
    private Long localRt;

    /**
     * 我的已读消息id
     */
    private String localMsgIdForRt;
    private String name;
    private String icon;

    /**
     * Message.Id
     */
    private String msgIdForMt;
    private String msgIdForRt;
    private String note;

    /**
     * Not taken by any constructor; it stays null until setMsg is called.
     */
    private Message msg;

    public Chat() {
    }

    /**
     * Sets only chatId; everything else stays null.
     */
    public Chat(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Argument order must match the parameter list exactly. Several neighbours share a type, such
     * as the Long pair rt and localRt and the run of String ids, so a swap still compiles.
     */
    public Chat(String chatId, Long mt, Integer status, String sDocId, String docId, Long rt, Long localRt, String localMsgIdForRt, String name, String icon, String msgIdForMt, String msgIdForRt, String note) {
        this.chatId = chatId;
        this.mt = mt;
        this.status = status;
        this.sDocId = sDocId;
        this.docId = docId;
        this.rt = rt;
        this.localRt = localRt;
        this.localMsgIdForRt = localMsgIdForRt;
        this.name = name;
        this.icon = icon;
        this.msgIdForMt = msgIdForMt;
        this.msgIdForRt = msgIdForRt;
        this.note = note;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public Long getMt() {
        return mt;
    }

    public void setMt(Long mt) {
        this.mt = mt;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The getter and setter are spelled SDocId for the field sDocId.
     */
    public String getSDocId() {
        return sDocId;
    }

    public void setSDocId(String sDocId) {
        this.sDocId = sDocId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public Long getRt() {
        return rt;
    }

    public void setRt(Long rt) {
        this.rt = rt;
    }

    public Long getLocalRt() {
        return localRt;
    }

    public void setLocalRt(Long localRt) {
        this.localRt = localRt;
    }

    public String getLocalMsgIdForRt() {
        return localMsgIdForRt;
    }

    public void setLocalMsgIdForRt(String localMsgIdForRt) {
        this.localMsgIdForRt = localMsgIdForRt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsgIdForMt() {
        return msgIdForMt;
    }

    public void setMsgIdForMt(String msgIdForMt) {
        this.msgIdForMt = msgIdForMt;
    }

    public String getMsgIdForRt() {
        return msgIdForRt;
    }

    public void setMsgIdForRt(String msgIdForRt) {
        this.msgIdForRt = msgIdForRt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
