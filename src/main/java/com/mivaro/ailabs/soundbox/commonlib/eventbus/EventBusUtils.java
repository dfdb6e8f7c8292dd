/*
 * Wraps greenrobot EventBus's default instance, so callers register subscribers, post events and
 * handle sticky events through one class. Every call here shares that single default bus.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * EventBus 的统一入口（默认总线）
 */
public class EventBusUtils {

    private static final String TAG = "EventBusUtils";

    /**
     * 没有 @Subscribe 方法的对象不能注册，此时只记日志
     */
    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            LogX.e(TAG, String.valueOf(e));
        }
    }

    public static void unregister(Object subscriber) {
        // greenrobot logs a warning rather than throwing when the subscriber was never registered;
        // isRegistered can check first.
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // One sticky event is kept per event class and replaces the previous one. It is also
        // delivered to subscribers that register later.
        EventBus.getDefault().postSticky(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        // Returns null when no sticky event of that class is held.
        return EventBus.getDefault().getStickyEvent(eventType);
    }

    public static <T> T removeStickyEvent(Class<T> eventType) {
        // Returns the removed event, or null when none was held.
        return EventBus.getDefault().removeStickyEvent(eventType);
    }
}
