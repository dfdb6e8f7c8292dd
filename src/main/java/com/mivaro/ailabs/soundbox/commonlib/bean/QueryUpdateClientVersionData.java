/*
 * Holds the details of a client version: two int flags, a download URL and signature, a version
 * name and description, and a file size kept as a string.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 客户端新版本信息：needNotice 1 要提示，forceUpgrade 1 强制升级
 */
public class QueryUpdateClientVersionData {
    /**
     * Both int flags default to 0 when not filled. That is not the value 1 that the class comment
     * gives for showing a notice or forcing an upgrade.
     */
    private int needNotice;
    private int forceUpgrade;
    private String downloadUrl;
    private String downloadSign;
    private String latestVersionName;
    private String versionDesc;
    private String fileSize;

    public int getNeedNotice() {
        return needNotice;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadSign() {
        return downloadSign;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getFileSize() {
        return fileSize;
    }
}
