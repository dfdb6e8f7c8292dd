// Stand-in for the Tencent voice SDK's entry point (com.tencent.ai.sdk): starts the engine; answers on the main thread.
package com.tencent.ai.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AISpeechService {

    public static final int CODE_SUCCESS = 0;

    public interface InitCallback {
        void onInit(int code, String message);
    }

    private static Context context;

    public static void init(Context appContext, final InitCallback callback) {
        context = appContext.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> callback.onInit(CODE_SUCCESS, "ok"));
    }

    public static Context getContext() {
        return context;
    }
}
