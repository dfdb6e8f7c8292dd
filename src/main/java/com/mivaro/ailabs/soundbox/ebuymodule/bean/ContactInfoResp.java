/*
 * Reply of the contact query: the BaseResp code and desc plus a data object whose phoneInfo list
 * holds the contacts. Neither field has a default, so each stays null unless set.
 */
package com.mivaro.ailabs.soundbox.ebuymodule.bean;

import java.util.List;

/**
 * 查询充值联系人的应答。
 */
public class ContactInfoResp extends BaseResp {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<ContactInfoBean> phoneInfo;

        public List<ContactInfoBean> getPhoneInfo() {
            return phoneInfo;
        }

        public void setPhoneInfo(List<ContactInfoBean> phoneInfo) {
            this.phoneInfo = phoneInfo;
        }
    }
}
