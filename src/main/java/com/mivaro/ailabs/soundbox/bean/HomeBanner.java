/*
 * Data holder for one home-page banner, with getters and setters and no logic. downloadUrl and
 * linkUrl are separate fields that are stored independently, and linkType is an int kept without
 * checks, 0 until set.
 */
package com.mivaro.ailabs.soundbox.bean;

/**
 * 首页banner
 */
public class HomeBanner {
    private String id;
    private String resourceName;
    private String downloadUrl;
    private int linkType;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
