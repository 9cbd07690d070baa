package com.aldetor.huixindoctor.bean;

/**
 * EventBus event asking for the history of one chat to be loaded.
 */
public class LoadMessageEvent {

    private String chatId;

    /**
     * chatId picks the chat whose history should load.
     */
    public LoadMessageEvent(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }
}
