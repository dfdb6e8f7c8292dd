/*
 * Holds one MQTT push: a type string, a content string and a long push time, with getters only.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

/**
 * MQTT 推送消息：type 为 "100" 时 content 是服务消息 JSON（serviceId、title、dashGouflag）
 */
public class MqttPushBean {
    private String type;
    private String content;
    private long pushTime;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getPushTime() {
        return pushTime;
    }
}
