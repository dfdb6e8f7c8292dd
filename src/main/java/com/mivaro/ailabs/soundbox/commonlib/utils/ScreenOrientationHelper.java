/*
 * Switches the held Activity between landscape fullscreen and portrait with the status bar shown,
 * changing the requested orientation and the FLAG_FULLSCREEN window flag together so the two stay
 * in step.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * 视频全屏（横屏、隐藏状态栏）与退出全屏（竖屏）
 */
public class ScreenOrientationHelper {

    private final Activity activity;

    public ScreenOrientationHelper(Activity activity) {
        this.activity = activity;
    }

    public void landscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void portrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
