package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * 推送消息
 */
public class EventBusPushMessageBean extends EventBusBaseBean {
}
