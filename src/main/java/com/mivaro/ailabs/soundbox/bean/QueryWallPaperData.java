/*
 * Holds the current wallpaper's url and downloadUrl as two independent strings; nothing here
 * derives one from the other.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 当前壁纸
 */
public class QueryWallPaperData {
    private String url;
    private String downloadUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
