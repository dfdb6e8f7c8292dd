package com.mivaro.event;

/**
 * The app's event bus: the process-wide default bus, whose subscribers are methods annotated with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
