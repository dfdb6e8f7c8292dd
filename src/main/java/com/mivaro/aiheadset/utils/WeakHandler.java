package com.mivaro.aiheadset.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its callback weakly, so a pending message does not keep an activity alive.
 * Messages that arrive after the callback is gone are dropped.
 */
public class WeakHandler<T extends WeakHandler.Callback> extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final WeakReference<T> reference;

    /**
     * Runs on the looper of the calling thread.
     */
    public WeakHandler(T callback) {
        super();
        reference = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, T callback) {
        super(looper);
        reference = new WeakReference<>(callback);
    }

    /**
     * Ends the looper this handler runs on (one of its own HandlerThread).
     */
    public void quit() {
        getLooper().quit();
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = reference.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
