/*
 * Holds a response's code and desc, both kept as strings, so code must be compared with the string
 * "0".
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.bean;

/**
 * 服务端通用应答：code 为 "0" 表示成功，desc 为说明文字。
 */
public class BaseRespBean {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
