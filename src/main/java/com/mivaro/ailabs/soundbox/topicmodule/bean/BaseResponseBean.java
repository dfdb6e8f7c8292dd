/*
 * Generic reply with a string result code and a message; the code is text, so checks must compare
 * strings.
 */
package com.mivaro.ailabs.soundbox.topicmodule.bean;

/**
 * 上传等接口的通用返回
 */
public class BaseResponseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
