/*
 * Static logging wrapper over android.util.Log, switched on and off by one global flag,
 * LOG_ENABLE, that every method checks first. Tags come from getPureClassName: a String argument
 * becomes the tag itself, and any other object gives its class name without the package. jw and je
 * cut a throwable's stack trace down to its first frame before logging it. writeLogToSDCard writes
 * a message to a file in the external cache.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.os.Environment;
import android.util.Log;

import com.mivaro.aiheadset.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * description : 日志类，做为log管理
 */

public class LogX extends Thread{
    /**
     * Public and mutable, so callers can change it directly as well as through setEnable.
     */
    public static boolean LOG_ENABLE = true;
    private static final String LOG_TAG = LogX.class.getSimpleName();

    /**
     * 当禁用log时候，全部log都不输出。
     * 目前默认log输出状态都是开启。
     * @param LOG_ENABLE true =log开启；
     *                   false =log 关闭
     */
    public static void setEnable(boolean LOG_ENABLE) {
        LogX.LOG_ENABLE = LOG_ENABLE;
    }

    // ERROR级别
    public static void e(Object object, String msg) {
        if (LOG_ENABLE) {
            // Appending an empty string turns a null tag or message into the text "null".
            Log.e(getPureClassName(object) + "", msg + "");
        }
    }

    public static void e(Object object, String msg, Throwable tr) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.e(tag, msg + "", tr);
        }
    }

    // DEBUG级别
    public static void d(Object object, String msg) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.d(tag, msg + "");
        }
    }

    // INFO级别
    public static void i(Object object, String msg) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.i(tag, msg + "");
        }
    }


    /**
     * Here msg becomes the tag, and only the throwable is logged.
     */
    public static void w(String msg, Throwable tr) {
        if (LOG_ENABLE) {
            String tag = msg + "";
            Log.w(tag, tr);
        }
    }

    // WARNING级别，需要重点关注
    public static void w(Object object, String msg) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.w(tag, msg + "");
        }
    }

    public static void w(Object object, String msg, Throwable tr) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.w(tag, msg + "", tr);
        }
    }

    /**
     * 只保留异常信息的首行，其余打印堆栈信息均过滤
     */
    public static void jw(Object object, Throwable tr) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.w(tag, "", filterThrowable(tr));
        }
    }

    /**
     * 只保留异常信息的首行，其余打印堆栈信息均过滤
     */
    public static void je(Object object, Throwable tr) {
        if (LOG_ENABLE) {
            String tag = getPureClassName(object);
            Log.e(tag, "", filterThrowable(tr));
        }
    }

    /**
     * 只保留异常信息的首行，去掉其余内容
     *
     * @param tr Throwable
     * @return Throwable
     */
    private static Throwable filterThrowable(Throwable tr) {
        // The throwable is changed in place, so a caller that keeps it sees the shortened trace
        // afterwards. A throwable with an empty stack trace makes this line throw
        // ArrayIndexOutOfBoundsException.
        StackTraceElement[] stack = new StackTraceElement[1];
        stack[0] = tr.getStackTrace()[0];
        tr.setStackTrace(stack);
        return tr;
    }

    /**
     * 获取不包含包名的简单类名
     *
     * @param object 传入普通对象或类对象
     */
    private static String getPureClassName(Object object) {
        // A null object gives a null tag, which the calling method then uses.
        if (object == null) {
            Log.e(LOG_TAG, "getPureClassName() : object is null.");
            return null;
        }
        String name = object.getClass().getName();
        // A string is used as the tag as it is; for example, "decryValue" stays "decryValue".
        if ("java.lang.String".equals(name)) {
            return object.toString();
        }

        int index = name.lastIndexOf('.');
        // For example, "a.b.Foo" gives "Foo". A nested class keeps its $ part, as in
        // "Outer$Inner".
        if (index > 0) {
            return name.substring(index + 1);
        }

        return name;
    }

    /**
     * 日志写入文件
     *
     * @param msg
     */
    public static void writeLogToSDCard(String msg) {
        if (!LOG_ENABLE) {
            return;
        }
        FileOutputStream fos;
        try {
            // The message is written only when external storage is mounted; otherwise it is
            // dropped without any log.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String cachePath = FileUtils.getExternalCachePath("LogX");
                Log.i("MSG",cachePath.toString());
                File file = new File(cachePath + "/" + "smartHome.log");
                // FileOutputStream opened without append truncates the file, so each call replaces
                // the previous contents with msg alone.
                fos = new FileOutputStream(file);
                try {
                    fos.write(msg.getBytes("UTF-8"));
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "writeLogToSDCard :" + e.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "writeLogToSDCard :" + e.toString());
        } catch (IOException e) {
            Log.e(LOG_TAG, "writeLogToSDCard :" + e.toString());
        }
    }

}
