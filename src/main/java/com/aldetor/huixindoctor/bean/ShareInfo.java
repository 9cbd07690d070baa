/*
 * Read-only holder of the title, description, doctor icon url and share url used when sharing the
 * doctor's card; only the default constructor exists, and there are no setters.
 */
package com.aldetor.huixindoctor.bean;

/**
 * Content for sharing the doctor's card.
 */
public class ShareInfo {

    private String title;
    private String des;
    private String docIconUrl;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getDocIconUrl() {
        return docIconUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
