/*
 * Plain data holder for one recharge contact, listed in ContactInfoResp, with getters and setters
 * only.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

/**
 * 充值联系人：type 为 1 是我的手机号，0 是常用联系人；showPhone 是显示用的号码。
 */
public class ContactInfoBean {
    private String id;
    private String nickName;
    private String phone;
    private String showPhone;
    /**
     * Held as an int here, while the editing screens send the type as the strings "0" and "1".
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShowPhone() {
        return showPhone;
    }

    public void setShowPhone(String showPhone) {
        this.showPhone = showPhone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
