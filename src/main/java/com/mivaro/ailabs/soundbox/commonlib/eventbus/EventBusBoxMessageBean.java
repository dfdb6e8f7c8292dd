package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * 服务端透传消息
 */
public class EventBusBoxMessageBean extends EventBusBaseBean {
}
