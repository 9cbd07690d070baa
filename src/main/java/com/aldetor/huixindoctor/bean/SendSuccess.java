package com.aldetor.huixindoctor.bean;

/**
 * Server reply to a sent chat message; ct in ms.
 */
public class SendSuccess {

    private String chatId;
    private String msgId;
    /**
     * There are no setters. These fields are filled only by parsing the reply.
     */
    private long ct;

    public String getChatId() {
        return chatId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getCt() {
        return ct;
    }
}
