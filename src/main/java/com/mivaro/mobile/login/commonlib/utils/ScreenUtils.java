package com.mivaro.mobile.login.commonlib.utils;

import android.content.res.Resources;

/**
 * dp to pixels on the device's screen.
 */
public class ScreenUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
