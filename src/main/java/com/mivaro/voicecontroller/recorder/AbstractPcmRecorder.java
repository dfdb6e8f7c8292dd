package com.mivaro.voicecontroller.recorder;

import android.support.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of 16 kHz mono 16-bit PCM (phone microphone, headset SCO or headset SPP). Subclasses
 * start and stop the capture and report through the fire methods; listeners are called in
 * registration order on the thread that fires.
 */
public abstract class AbstractPcmRecorder {

    private final CopyOnWriteArrayList<PcmRecorderListener> listeners = new CopyOnWriteArrayList<>();

    public abstract boolean startRecorder();

    public abstract boolean stopRecorder();

    public abstract boolean isRecorderStarted();

    /**
     * Frees what the recorder holds; it is not used afterwards.
     */
    public void release() {
    }

    public void registerPcmRecorderListener(PcmRecorderListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterPcmRecorderListener(PcmRecorderListener listener) {
        listeners.remove(listener);
    }

    protected void firePcmRecorderStarted() {
        for (PcmRecorderListener listener : listeners) {
            listener.onPcmRecorderStarted();
        }
    }

    protected void firePcmRecorderStopped() {
        for (PcmRecorderListener listener : listeners) {
            listener.onPcmRecorderStopped();
        }
    }

    protected void fireReceiveData(@NonNull byte[] data, int length) {
        for (PcmRecorderListener listener : listeners) {
            listener.onReceiveData(data, length);
        }
    }

    protected void firePcmRecorderError(int errorCode, String msg) {
        for (PcmRecorderListener listener : listeners) {
            listener.onPcmRecorderError(errorCode, msg);
        }
    }
}
