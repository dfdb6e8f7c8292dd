package com.mivaro.aiheadset.vui.bean;

/**
 * 对话消息来源
 */

public enum MsgFrom {
    /**
     * Set by the base constructors: every request item is REQUEST, every response item is
     * RESPONSE.
     */
    REQUEST, //用户请求的提问
    RESPONSE //服务端的响应数据
}
