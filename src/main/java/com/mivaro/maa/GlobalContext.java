package com.mivaro.maa;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * Set-up and life cycle of the network accelerator, and the connection kinds it follows. Its
 * service is not part of this build: nothing is started, and MAAGlobal keeps every route direct.
 */
public final class GlobalContext {

    /** Opens connections along the accelerated HTTPS route (a plain client while none runs). */
    public static OkUrlFactory snMaaOkUrlFactory = new OkUrlFactory(new OkHttpClient());

    public static volatile String lastValidConnectType = "";
    public static volatile String curValidConnectType = "";

    private GlobalContext() {
    }

    /** Records nothing: the accelerator this would start is not part of this build. */
    public static void setContext(Context context, boolean debug, boolean isDnsFastest,
                                  boolean isHttpFastest, boolean isHttpsFastest, String maaKey) {
    }

    public static void Resume() {
    }

    public static void Pause() {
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
