package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.ailabs.soundbox.commonlib.utils.ViewUtils;

/**
 * Status bar helpers: its height, transparency and the colour of its icons.
 */
public class WindowUtils {

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    /**
     * Content is laid out under a transparent status bar, which keeps light (white) icons.
     */
    public static void setStatusBarTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Like setStatusBarTransparent, with dark icons for a light background.
     */
    public static void setLightStatusBarTransparent(Window window) {
        setStatusBarTransparent(window);
        changeStatusBarTextColor(window, true);
    }

    /**
     * dark true gives dark status bar icons (for a light background), false light ones.
     */
    public static void changeStatusBarTextColor(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setSystemUiVisibility(Window window, int visibility) {
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Solid status bar of the given colour (Lollipop and later).
     */
    public static void setLollipopStatusBarBgColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Solid status bar of the given colour with dark icons.
     */
    public static void useLightStatusBar(Window window, int color) {
        setLollipopStatusBarBgColor(window, color);
        changeStatusBarTextColor(window, true);
    }
}
