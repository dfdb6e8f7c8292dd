/*
 * Immutable placeholder row that carries one error type code, fixed at construction.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

/**
 * 消息列表里代替消息显示的提示行：MessageUtils.MESSAGE_NODATAS / MESSAGE_NETWORKERROR / MESSAGE_NONETWORK。
 */
public class MessageError {
    private int errorType;

    public MessageError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
