/*
 * Holds one image URL for a dialog card. imageid is the key that a message's imageid refers to for
 * its single image, and boxmessageimageid holds a message's messageid when the image belongs to
 * that message's image list.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 音箱卡片的图片：单图以 imageid 关联消息，图片列表以 boxmessageimageid 关联消息
 */
public class BoxMessageImage {

    private Long imageid;
    /**
     * Compared with BoxMessageEntity.messageid by getImageList; an image whose value matches no
     * message is never returned in any list.
     */
    private Long boxmessageimageid;
    private String src;


    public BoxMessageImage() {
    }

    public BoxMessageImage(Long imageid, Long boxmessageimageid, String src) {
        this.imageid = imageid;
        this.boxmessageimageid = boxmessageimageid;
        this.src = src;
    }

    public Long getImageid() {
        return imageid;
    }

    public void setImageid(Long imageid) {
        this.imageid = imageid;
    }

    public Long getBoxmessageimageid() {
        return boxmessageimageid;
    }

    public void setBoxmessageimageid(Long boxmessageimageid) {
        this.boxmessageimageid = boxmessageimageid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }


}
