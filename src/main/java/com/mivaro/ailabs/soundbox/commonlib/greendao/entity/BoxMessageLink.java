/*
 * Holds a link URL under the linkid key that a dialog message's linkid refers to.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 音箱卡片的链接，以 linkid 关联消息
 */
public class BoxMessageLink {

    /**
     * Looked up by BoxMessageEntity.getLink with the message's linkid.
     */
    private Long linkid;
    private String url;


    public BoxMessageLink() {
    }

    public BoxMessageLink(Long linkid, String url) {
        this.linkid = linkid;
        this.url = url;
    }

    public Long getLinkid() {
        return linkid;
    }

    public void setLinkid(Long linkid) {
        this.linkid = linkid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
