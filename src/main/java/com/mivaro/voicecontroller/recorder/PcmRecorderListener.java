package com.mivaro.voicecontroller.recorder;

import android.support.annotation.NonNull;

/**
 * Events of a PCM recorder (16 kHz, mono, 16-bit).
 */
public interface PcmRecorderListener {

    void onPcmRecorderStarted();

    void onPcmRecorderStopped();

    void onReceiveData(@NonNull byte[] data, int length);

    void onPcmRecorderError(int errorCode, String msg);
}
