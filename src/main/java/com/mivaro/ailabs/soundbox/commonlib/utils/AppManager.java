/*
 * Tracks activities in one static stack so they can all be finished together; the singleton
 * instance carries no state of its own.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈：BaseActivity 创建时加入、销毁时移出；AppExit 关闭全部页面。
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed first, so the stack drops it even if it is already finishing; a null
            // activity is ignored.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void AppExit() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        activityStack.clear();
    }
}
