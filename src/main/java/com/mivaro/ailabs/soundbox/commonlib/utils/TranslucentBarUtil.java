/*
 * Makes the status bar transparent with window flags chosen by API level, and reports how far page
 * content must be offset to sit below the bar. The offset matches the layout that
 * setTranslucentBar produces: from API 19 on, content lies under the bar and needs the bar's
 * height as padding.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明后，页面顶部要让出状态栏高度。
 */
public class TranslucentBarUtil {

    /**
     * 状态栏透明；darkText 为 true 时状态栏文字用深色（API 23 起）
     */
    public static void setTranslucentBar(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lays content out under the status bar and LAYOUT_STABLE keeps the
            // insets steady; the call replaces any system UI visibility flags set earlier.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏透明时（API 19 起）页面顶部要让出的高度，即状态栏高度
     */
    public static int getStatusBarOffsetPx(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        return ViewUtils.getStatusBarHeight(context);
    }

    /**
     * 状态栏不透明时（API 19 以前）要让出的高度：0
     */
    public static int getStatusBarOffsetPx2(Context context) {
        return 0;
    }
}
