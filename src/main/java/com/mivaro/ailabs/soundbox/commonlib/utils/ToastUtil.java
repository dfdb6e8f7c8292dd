/*
 * Every public method funnels into show, which drops a null context and empty text, switches to
 * the application context and runs on the main thread. The static mToast holds the last toast so
 * each new one cancels it first. mToast is read and written only inside the runnable, which always
 * runs on the main thread.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具：在主线程显示，新的提示替换正在显示的提示；空文字不提示。
 */
public class ToastUtil {

    private static Toast mToast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastWarnning(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding an Activity; the caller's context
        // is used only when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(appContext, text, duration);
                mToast.show();
            }
        };
        // Runs at once when already on the main thread, so the toast is shown before show returns;
        // otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
