/*
 * Wraps a single Message reference that the setter can swap; the holder adds no logic of its own.
 */
package com.aldetor.huixindoctor.model;

import com.aldetor.huixindoctor.bean.account.Message;

public class MessageHolder {

    private Message message;

    public MessageHolder(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
