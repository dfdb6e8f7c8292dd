/*
 * Shows toasts through one shared static Toast, so a new message replaces or reuses the previous
 * one. The two-argument overloads build a custom-layout toast on the main thread, posting to a
 * lazily created main-looper Handler when called from another thread. The three-argument overload
 * creates or reuses a plain toast on the calling thread.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.R;

public class ToastUtil {

    private static Toast mToast;
    private static Handler handler = null;
    /**
     * 在非主线程调用时切换到主线程显示Toast
     *
     * @param context
     * @param text
     */
    public static void showToast(final Context context, @NonNull final String text) {
        // The thread ids are compared to tell whether the caller is already on the main thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            showToastInner(context, text);
        } else {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The posted task keeps the application context rather than the caller's.
            final Context appContext = context.getApplicationContext();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToastInner(appContext,text);
                }
            });
        }
    }

    public static void showToast(final Context context, @StringRes int resId) {
        showToast(context, context.getString(resId));
    }

    private static void showToastInner(final Context appContext, @NonNull final String text) {
        // The previous toast is cancelled so messages replace each other instead of queueing.
        if (mToast != null) {
            mToast.cancel();
        }
        //修改toast样式
        View view = LayoutInflater.from(appContext.getApplicationContext()).inflate(R.layout.toast_view, null);
        mToast = new Toast(appContext.getApplicationContext());
        mToast.setView(view);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, appContext.getResources().getDimensionPixelSize(R.dimen.dp_100));
        mToast.setText(text);
        // For example, a 25-character text shows long and a 12-character text shows short.
        if (text.length() > 20) {
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(final Context context, String text, int duration) {
        if (null == mToast) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public static void hideToast() {
        if (null != mToast) {
            mToast.cancel();
        }
    }

    public static void hideNullToast() {
        if (null != mToast) {
            mToast.cancel();
            // Clearing the reference makes the next three-argument call create a fresh toast.
            mToast = null;
        }
    }

}
