/*
 * Serializable holder for the four share strings, passed through an Intent extra. Every setter
 * accepts null, and ShareActivity reads the fields on each tap.
 */
package com.mivaro.ailabs.soundbox.commonlib.share;

import java.io.Serializable;

/**
 * 分享内容：网页地址、标题、描述与配图地址，经 Intent 附加项 "shareContent" 交给 ShareActivity。
 */
public class ShareBean implements Serializable {

    /**
     * Used as is for QQ, Qzone and copy-link, and appended after the title for SMS and Weibo.
     */
    private String webPageUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImgUrl;

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }
}
