package com.mivaro.voicecontroller.sdk;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;

/**
 * The voice assistant engine: speech or text in, a parsed command out, and TTS.
 */
public interface IVoiceSdkManager {

    void init(InitListener initListener, RecognitionListener recognitionListener);

    void release();

    /**
     * Starts listening; the audio comes from the external recorder when one is set, else from the
     * phone microphone.
     */
    void startRecorder();

    void stopRecorder();

    void cancelRecognize();

    boolean isRecording();

    /**
     * Recognises a typed query instead of speech.
     */
    void sendText(String text);

    /**
     * Sets the PCM source (headset SCO or SPP recorder); null goes back to the phone microphone.
     */
    void setExternalPcmRecorder(@Nullable AbstractPcmRecorder recorder);

    void startTTS(TTSContent ttsContent, String id);

    /**
     * Stops the TTS with this id; "" stops whatever is speaking.
     */
    void stopTTS(String id);

    boolean isTTSPlaying();
}
