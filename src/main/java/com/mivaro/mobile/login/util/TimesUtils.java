package com.mivaro.mobile.login.util;

import android.os.SystemClock;

/**
 * Drops repeated taps on audio items.
 */
public class TimesUtils {

    private static final long AUDIO_CLICK_INTERVAL = 1000;
    private static long sLastAudioClickTime;

    /**
     * True when the previous audio tap was less than a second ago; otherwise this tap becomes the
     * previous one.
     */
    public static synchronized boolean isAudioFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastAudioClickTime != 0 && now - sLastAudioClickTime < AUDIO_CLICK_INTERVAL) {
            return true;
        }
        sLastAudioClickTime = now;
        return false;
    }
}
