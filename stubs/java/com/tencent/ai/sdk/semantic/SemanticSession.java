// Stand-in for the Tencent voice SDK's semantic service (com.tencent.ai.sdk.semantic): turns a text query into the service's semantic JSON through SemanticRules; answers on the main thread.
package com.tencent.ai.sdk.semantic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SemanticSession {

    public interface Callback {
        void onResult(String query, String json);

        void onError(int code, String message);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SemanticRules rules;
    private volatile int requestSerial;

    public SemanticSession(Context context) {
        rules = new SemanticRules(context);
    }

    public void request(final String query, final Callback callback) {
        final int serial = ++requestSerial;
        executor.execute(() -> {
            final String json;
            try {
                json = rules.answer(query);
            } catch (final Exception e) {
                handler.post(() -> {
                    if (serial == requestSerial) {
                        callback.onError(1, String.valueOf(e));
                    }
                });
                return;
            }
            handler.post(() -> {
                if (serial == requestSerial) {
                    callback.onResult(query, json);
                }
            });
        });
    }

    /**
     * Drops the answer of the request in flight.
     */
    public void cancel() {
        requestSerial++;
    }
}
