package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * EventBus 消息基类
 */
public class EventBusBaseBean {
}
