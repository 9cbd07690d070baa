package com.aldetor.huixindoctor.wxapi;

/**
 * What a share sends: a web page link with its title and description.
 */
public class ShareParams {

    String title;
    String description;
    String url;

    public void setContent(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
