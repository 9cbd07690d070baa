package com.aldetor.huixindoctor.wxapi;

/**
 * What a share sends: a web page link with its title, description and picture.
 */
public class ShareParams {

    /**
     * Read directly by ShareHelper.share in this package; set through the setters.
     */
    String title;
    String description;
    String url;
    String imageUrl;

    public void setContent(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
