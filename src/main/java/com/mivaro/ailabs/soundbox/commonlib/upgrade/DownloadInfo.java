/*
 * Holds the download id and token that DownloadObserver puts in its completion message, so the
 * receiving handler can tell which download finished.
 */
package com.mivaro.ailabs.soundbox.commonlib.upgrade;

public class DownloadInfo {

    private long downId;
    private String token;

    public long getDownId() {
        return downId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
