/*
 * Both checks share lastClickTime, so a click accepted by one also starts the other's window.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.view.View;

/**
 * 防重复点击：与上次点击间隔不到 500ms 时判为重复点击
 */
public class ClickUtil {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged. With taps at t, t+300 and t+600 ms, the
        // second is rejected and the third is accepted, since 600 ≥ 500.
        if (time - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 同一个控件的重复点击；点了另一个控件不算
     */
    public static boolean isFastDoubleClick(View view) {
        long time = System.currentTimeMillis();
        // A null view counts as NO_ID.
        int viewId = view == null ? View.NO_ID : view.getId();
        if (viewId == lastViewId && time - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
