// Stand-in for the Tencent voice SDK's speech recognition (com.tencent.ai.sdk.asr): takes 16 kHz 16-bit PCM, tells speech from silence by its loudness and reports volume, speech start and end. Turning speech into text is not rebuilt here: a turn with speech ends with ERROR_NO_RECOGNIZER, one without with ERROR_NO_SPEECH.
package com.tencent.ai.sdk.asr;

import android.os.Handler;
import android.os.Looper;

public class AsrSession {

    public static final int ERROR_NO_SPEECH = 1;
    public static final int ERROR_NO_RECOGNIZER = 2;

    public interface Listener {
        void onVolume(int volume);

        void onSpeechStart();

        void onSpeechEnd();

        void onPartialResult(String text);

        void onResult(String text);

        void onError(int code, String message);
    }

    /**
     * RMS amplitude above which a frame counts as speech.
     */
    private static final double SPEECH_RMS = 800;
    /**
     * This much silence (ms of audio) after speech ends the turn.
     */
    private static final int END_SILENCE_MS = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean speechStarted;
    private int silenceMs;
    private boolean running;

    public synchronized void start(Listener listener) {
        this.listener = listener;
        speechStarted = false;
        silenceMs = 0;
        running = true;
    }

    /**
     * One block of PCM (16 kHz, mono, 16-bit little-endian).
     */
    public synchronized void write(byte[] pcm, int length) {
        if (!running) {
            return;
        }
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / (double) samples);
        final int volume = (int) Math.min(100, rms / 100);
        post(l -> l.onVolume(volume));
        int ms = samples * 1000 / 16000;
        if (rms >= SPEECH_RMS) {
            silenceMs = 0;
            if (!speechStarted) {
                speechStarted = true;
                post(Listener::onSpeechStart);
            }
        } else if (speechStarted) {
            silenceMs += ms;
            if (silenceMs >= END_SILENCE_MS) {
                finish();
            }
        }
    }

    /**
     * No more audio: the turn ends now.
     */
    public synchronized void stop() {
        if (running) {
            finish();
        }
    }

    public synchronized void cancel() {
        running = false;
        listener = null;
    }

    private void finish() {
        running = false;
        final boolean hadSpeech = speechStarted;
        if (hadSpeech) {
            post(Listener::onSpeechEnd);
            post(l -> l.onError(ERROR_NO_RECOGNIZER, "speech to text is not available"));
        } else {
            post(l -> l.onError(ERROR_NO_SPEECH, "no speech"));
        }
    }

    private interface Event {
        void fire(Listener listener);
    }

    private void post(final Event event) {
        final Listener l = listener;
        if (l != null) {
            handler.post(() -> {
                if (listener == l) {
                    event.fire(l);
                }
            });
        }
    }
}
