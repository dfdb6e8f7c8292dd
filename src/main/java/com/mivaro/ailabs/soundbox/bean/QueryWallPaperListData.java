/*
 * Holds one wallpaper entry with the same url and downloadUrl pair as QueryWallPaperData, each
 * returned exactly as set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 壁纸列表条目
 */
public class QueryWallPaperListData {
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
