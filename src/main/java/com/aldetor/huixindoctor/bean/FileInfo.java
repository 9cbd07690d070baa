/*
 * Holds a file's url, its save name and its thumbnail and original image urls. The two-argument
 * constructor sets only the two image urls and leaves url and saveName null.
 */
package com.aldetor.huixindoctor.bean;

/**
 * Uploaded or remote image/file: absolute url, the server's saveName, and thumbnail/original image urls.
 */
public class FileInfo {

    private String url;
    private String saveName;
    private String thumIcon;
    private String originalIcon;

    public FileInfo() {
    }

    public FileInfo(String thumIcon, String originalIcon) {
        this.thumIcon = thumIcon;
        this.originalIcon = originalIcon;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getThumIcon() {
        return thumIcon;
    }

    public String getOriginalIcon() {
        return originalIcon;
    }
}
