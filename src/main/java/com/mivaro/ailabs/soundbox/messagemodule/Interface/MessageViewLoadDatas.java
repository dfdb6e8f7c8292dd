/*
 * Callbacks for message loading; the adapter calls loadDatas to retry.
 */
package com.mivaro.ailabs.soundbox.messagemodule.Interface;

/**
 * 加载消息列表接口
 */
public interface MessageViewLoadDatas {
    void loadDatas(Object id, String flag);
    void addNewMessageEnd();
}
