/*
 * Fills a pooled Message from the handler with a what code and an object, then queues it either at
 * once or after a delay. A null handler makes both calls do nothing, so callers need not check it
 * first.
 */
package com.mivaro.ailabs.soundbox.topicmodule.util;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a message with the given what and obj to a handler.
 */
public class HandlerUtil {

    private HandlerUtil() {
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a recycled message that already has this handler as its target.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public static void sendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessageDelayed(message, delayMillis);
    }
}
