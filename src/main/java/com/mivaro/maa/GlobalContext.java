package com.mivaro.maa;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * Set-up and life cycle of the network accelerator. Its service is not part of this build: the
 * set-up is recorded, nothing is started, and MAAGlobal keeps every route direct.
 */
public final class GlobalContext {

    /** Opens connections along the accelerated HTTPS route (a plain client while none runs). */
    public static OkUrlFactory snMaaOkUrlFactory = new OkUrlFactory(new OkHttpClient());

    public static volatile String lastValidConnectType = "";
    public static volatile String curValidConnectType = "";

    private static Context appContext;
    private static boolean dnsFastest;
    private static boolean httpFastest;
    private static boolean httpsFastest;
    private static boolean inForeground;

    private GlobalContext() {
    }

    public static synchronized void setContext(Context context, boolean debug, boolean isDnsFastest,
                                               boolean isHttpFastest, boolean isHttpsFastest, String maaKey) {
        appContext = context.getApplicationContext();
        dnsFastest = isDnsFastest;
        httpFastest = isHttpFastest;
        httpsFastest = isHttpsFastest;
    }

    static boolean isDnsFastest() {
        return dnsFastest;
    }

    public static void Resume() {
        inForeground = true;
    }

    public static void Pause() {
        inForeground = false;
    }

    /** Remembers the new connection kind; the previous valid one stays in lastValidConnectType. */
    public static synchronized void networkChange(String connectType) {
        if (connectType == null || connectType.length() == 0) {
            return;
        }
        lastValidConnectType = curValidConnectType;
        curValidConnectType = connectType;
    }
}
