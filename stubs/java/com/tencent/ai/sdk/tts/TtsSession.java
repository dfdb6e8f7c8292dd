// Stand-in for the Tencent voice SDK's speech synthesis (com.tencent.ai.sdk.tts): "speaks" by logging the text and reports the start and, after the time the text would take (about 4 characters a second, at most 8 s), the end.
package com.tencent.ai.sdk.tts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TtsSession {

    public interface Listener {
        void onStart(String id);

        void onFinish(String id);
    }

    private static final String TAG = "TtsStandIn";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String speakingId;
    private Runnable finishTask;

    public void speak(final String id, String text, final Listener listener) {
        stop();
        speakingId = id;
        Log.i(TAG, "speak [" + id + "] " + text);
        listener.onStart(id);
        long duration = Math.min(8000L, 250L * (text == null ? 0 : text.length()));
        finishTask = () -> {
            speakingId = null;
            finishTask = null;
            listener.onFinish(id);
        };
        handler.postDelayed(finishTask, duration);
    }

    /**
     * Stops at once; a stopped text reports no end.
     */
    public void stop() {
        if (finishTask != null) {
            handler.removeCallbacks(finishTask);
            Log.i(TAG, "stop [" + speakingId + "]");
        }
        finishTask = null;
        speakingId = null;
    }

    public boolean isSpeaking() {
        return speakingId != null;
    }

    public String getSpeakingId() {
        return speakingId;
    }
}
