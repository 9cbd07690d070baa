/*
 * Pairs a peer doctor's sDocId with the unsent text for that chat. Only the two-argument
 * constructor exists, and both fields can be replaced afterwards.
 */
package com.aldetor.huixindoctor.bean.account;

/**
 * Unsent chat text, one per peer doctor.
 */
public class Draft {

    private String sDocId;
    private String text;

    public Draft(String sDocId, String text) {
        this.sDocId = sDocId;
        this.text = text;
    }

    public String getSDocId() {
        return sDocId;
    }

    public void setSDocId(String sDocId) {
        this.sDocId = sDocId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
