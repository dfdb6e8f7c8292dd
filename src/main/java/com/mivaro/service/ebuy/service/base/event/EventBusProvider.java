package com.mivaro.service.ebuy.service.base.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the shop services' events on the app's default EventBus.
 */
public class EventBusProvider {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
