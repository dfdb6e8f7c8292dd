/*
 * Shows short text messages as toasts on the main thread, whichever thread calls in. showMsg first
 * runs init, which stores the application context and a Handler on the main looper, and then calls
 * tip. tip starts a short-lived thread whose runnable posts the toast work to that Handler. The
 * shared static toast is cancelled before each new one is shown, so a new message replaces the one
 * on screen. tip reads the static context and handler, so init must run before it.
 */
package com.mivaro.base.login.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Object sysnObject = new Object();
    private static Context context;
    private static Toast toast;
    private static Handler handler = null;

    public ToastUtil() {
    }

    public static void showMsg(Context mContext, String msg) {
        init(mContext);
        tip(msg);
    }

    public static void init(Context mContext) {
        // Fields are set only while one of them is still null, so a context passed on a later call
        // is ignored. Storing the application context instead of mContext means a passed activity
        // is not held by the static field.
        if(context == null || handler == null) {
            context = mContext.getApplicationContext();
            // A Handler on the main looper makes the posted toast code run on the UI thread, even
            // when tip is called from a worker thread.
            handler = new Handler(context.getMainLooper());
        }

    }

    public static void tip(String msg, int duration) {
        // Both the thread and the runnable use the static context and handler, so init must have
        // run first.
        ToastUtil.ToastThread thread = new ToastUtil.ToastThread(new ToastUtil.StringToastRunnable(context, msg, duration));
        thread.start();
    }

    public static void tip(String msg) {
        // Duration 0 is Toast.LENGTH_SHORT.
        tip(msg, 0);
    }

    static class ToastThread extends Thread {
        public ToastThread(Runnable target) {
            super(target);
        }
    }

    static class StringIdToastRunnable implements Runnable {
        int duration;
        Context context;
        int msgId;

        public StringIdToastRunnable(Context context, int msgId, int duration) {
            this.context = context;
            this.msgId = msgId;
            this.duration = duration;
        }

        public void run() {
            synchronized(ToastUtil.sysnObject) {
                ToastUtil.handler.post(new Runnable() {
                    public void run() {
                        if(ToastUtil.toast != null) {
                            ToastUtil.toast.cancel();
                        }

                        ToastUtil.toast = Toast.makeText(StringIdToastRunnable.this.context, StringIdToastRunnable.this.msgId, StringIdToastRunnable.this.duration);
                        ToastUtil.toast.show();
                    }
                });
            }
        }
    }

    static class StringToastRunnable implements Runnable {
        int duration;
        Context context;
        String msg;
        /**
         * The three-argument constructor, which tip uses, leaves this false, so those toasts keep
         * the default position.
         */
        boolean isCenter;

        public StringToastRunnable(Context context, String msg, int duration) {
            this.context = context;
            this.msg = msg;
            this.duration = duration;
        }

        public StringToastRunnable(Context context, String msg, int duration, boolean isCenter) {
            this.context = context;
            this.msg = msg;
            this.duration = duration;
            this.isCenter = isCenter;
        }

        public void run() {
            ToastUtil.handler.post(new Runnable() {
                public void run() {
                    // The lock is taken on the main thread around the cancel-and-replace step of
                    // the shared toast field.
                    synchronized(ToastUtil.sysnObject) {
                        if(ToastUtil.toast != null) {
                            ToastUtil.toast.cancel();
                        }

                        if(StringToastRunnable.this.isCenter) {
                            ToastUtil.toast = Toast.makeText(StringToastRunnable.this.context, StringToastRunnable.this.msg, StringToastRunnable.this.duration);
                            // The toast is centred with no offset.
                            ToastUtil.toast.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtil.toast.show();
                        } else {
                            ToastUtil.toast = Toast.makeText(StringToastRunnable.this.context, StringToastRunnable.this.msg, StringToastRunnable.this.duration);
                            ToastUtil.toast.show();
                        }

                    }
                }
            });
        }
    }
}
