package com.mivaro.voicecontroller.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;

/**
 * Events of one recognition turn (speech or text in, command out) and of TTS playback. Called on
 * the main thread.
 */
public interface RecognitionListener {

    void onRecognitionSuccess(@Nullable Command command);

    /**
     * @param errorCode one of {@link ErrorCode}
     */
    void onRecognitionFailed(int errorCode, @Nullable String error);

    void onVolumeChanged(int volume);

    void onReadyForSpeech();

    void onSpeechBeginning();

    void onEndOfSpeech();

    void onSpeechChanged(@NonNull String text, boolean isFinal);

    void onTtsStarted(@NonNull TTSContent ttsContent);

    void onTtsStopped(@NonNull TTSContent ttsContent);
}
