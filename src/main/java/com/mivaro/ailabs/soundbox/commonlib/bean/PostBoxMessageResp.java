/*
 * Holds a result code and a description, exposed through getters only, with no setters.
 */
package com.mivaro.ailabs.soundbox.commonlib.bean;

/**
 * 音箱对话记录上送应答：code 为 "0" 表示成功
 */
public class PostBoxMessageResp {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
