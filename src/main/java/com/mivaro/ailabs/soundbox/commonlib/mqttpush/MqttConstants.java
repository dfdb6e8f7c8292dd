/*
 * Broadcast action, intent extra keys and push type value that MQTTPushReceiver matches against.
 */
package com.mivaro.ailabs.soundbox.commonlib.mqttpush;

/**
 * 该类存放MQTT推送相关的常量
 */
public interface MqttConstants {
    String MQTT_RECEIVER_ACTION = "com.mivaro.ailabs.soundbox.mqtt.receiver";
    String MQTT_TOPIC_NAME = "mqtt_topic_name";
    String MQTT_PUSH_MESSAGE = "mqtt_push_msg";
    String MESSAGE_PUSH_TYPE = "100";
}
