package com.mivaro.aiheadset.utils;

/**
 * Tells a second click on the same view within a short time from a real one.
 */
public class ButtonUtils {

    private static final long DEFAULT_DIFF = 1000;

    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /** A second click on any button within the interval. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DEFAULT_DIFF);
    }

    /**
     * True when the same id was clicked less than diff ms ago; that click is then ignored and
     * does not restart the interval.
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD >= 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
