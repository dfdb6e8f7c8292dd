/*
 * Mutable skill-store banner record with a download url, a numeric link type and a link url.
 * linkType is an int, so an unset value stays 0, which is the no-link case.
 */
package com.mivaro.ailabs.soundbox.skillmodule.bean;

/**
 * 技能商店banner; linkType 0 none, 1 app page (linkUrl ends in categoryId=N or skillId=N), 2 web page
 */
public class BannerInfoData {
    private String downloadUrl;
    private int linkType;
    private String linkUrl;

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
