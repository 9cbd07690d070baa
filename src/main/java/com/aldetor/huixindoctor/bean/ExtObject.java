package com.aldetor.huixindoctor.bean;

/**
 * Attachment of a chat message (image or voice), parsed from Message.getExtObjectJson(); duration in ms.
 */
public class ExtObject {

    /**
     * Only duration has a setter. The other fields are filled only by parsing.
     */
    private String thumIcon;
    private String originalIcon;
    private String url;
    private int duration;

    public String getThumIcon() {
        return thumIcon;
    }

    public String getOriginalIcon() {
        return originalIcon;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
