package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around two framework leaks and hands finished activities to the application's leak
 * watcher.
 */
public class LeakMemoryUtils {

    /**
     * Implemented by the application that runs a leak watcher.
     */
    public interface LeakMemoryWatcher {
        void watch(Activity activity);
    }

    public static void watchLeakMemory(Activity activity) {
        Application application = activity.getApplication();
        if (application instanceof LeakMemoryWatcher) {
            ((LeakMemoryWatcher) application).watch(activity);
        }
    }

    /**
     * InputMethodManager keeps the last focused views; the ones that belong to this activity are
     * cleared.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fieldNames) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // The field does not exist in this version of the framework.
            }
        }
    }

    /**
     * TextLine keeps its last used instances, with the text (and its spans) they held.
     */
    public static void fixTextLineCacheLeak() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            if (cached instanceof Object[]) {
                Object[] array = (Object[]) cached;
                synchronized (array) {
                    for (int i = 0; i < array.length; i++) {
                        array[i] = null;
                    }
                }
            }
        } catch (Throwable t) {
            // Not reachable in this version of the framework.
        }
    }
}
