/*
 * Runs one voice session at a time: PCM from the chosen recorder is fed into speech recognition,
 * and the final text goes to the semantic service, whose reply the parser turns into a Command for
 * the listener. init must succeed before anything else works, because it creates the three
 * sessions and sets isInit, which startRecorder, sendText and startTTS check first. The recorder
 * listener and the recognition listener are shared fields, and stopActiveRecorder is the single
 * place that detaches the recorder. Speech output runs on its own, tracked through
 * speakingContent.
 */
package com.mivaro.voicecontroller.sdk.tencent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.parser.ICommandParser;
import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;
import com.mivaro.voicecontroller.recorder.PcmRecorderListener;
import com.mivaro.voicecontroller.sdk.ErrorCode;
import com.mivaro.voicecontroller.sdk.IVoiceSdkManager;
import com.mivaro.voicecontroller.sdk.InitListener;
import com.mivaro.voicecontroller.sdk.RecognitionListener;
import com.mivaro.voicecontroller.sdk.TTSContent;
import com.mivaro.voicecontroller.sdk.recorder.Pcm16K16bitRecorder;
import com.tencent.ai.sdk.AISpeechService;
import com.tencent.ai.sdk.asr.AsrSession;
import com.tencent.ai.sdk.semantic.SemanticSession;
import com.tencent.ai.sdk.tts.TtsSession;

/**
 * The voice engine over the Tencent voice SDK: PCM from the current recorder goes to speech
 * recognition, the recognised (or typed) text to the semantic service, and its JSON answer to the
 * command parser. TTS goes to the SDK's synthesis. Every listener call is made on the main thread.
 * Typed text is not reported back as speech: its sender shows it itself.
 */
public class TencentVoiceSdkManager implements IVoiceSdkManager {

    private final Context context;
    /**
     * Turns the text and JSON of a semantic reply into the Command handed to onRecognitionSuccess.
     */
    private final ICommandParser parser;
    /**
     * Either listener may be null, because init can be given null and release clears both, so
     * every callback checks before calling.
     */
    private InitListener initListener;
    private RecognitionListener recognitionListener;
    /**
     * The three sessions stay null until SDK init succeeds, so the methods that run without an
     * isInit check guard them against null.
     */
    private SemanticSession semanticSession;
    private AsrSession asrSession;
    private TtsSession ttsSession;
    /**
     * When set, the next startRecorder uses it instead of the phone recorder; a recording already
     * running keeps its recorder.
     */
    private AbstractPcmRecorder externalRecorder;
    /**
     * Created on first use and then reused.
     */
    private AbstractPcmRecorder phoneRecorder;
    /**
     * The recorder now feeding recognition, or null; isRecording reads it.
     */
    private AbstractPcmRecorder activeRecorder;
    /**
     * Only the onFinish of this same object clears it, so a finishing older utterance cannot clear
     * the mark of a newer one.
     */
    private TTSContent speakingContent;
    private boolean isInit;

    public TencentVoiceSdkManager(Context context, ICommandParser parser) {
        this.context = context;
        this.parser = parser;
    }

    @Override
    public void init(InitListener initListener, RecognitionListener recognitionListener) {
        this.initListener = initListener;
        this.recognitionListener = recognitionListener;
        // The sessions are built before isInit is set, so no method that checks isInit can see a
        // null session. On failure the sessions stay null and isInit stays false.
        AISpeechService.init(context, (code, message) -> {
            if (code == AISpeechService.CODE_SUCCESS) {
                semanticSession = new SemanticSession(context);
                asrSession = new AsrSession();
                ttsSession = new TtsSession();
                isInit = true;
                if (this.initListener != null) {
                    this.initListener.onInitSuccess();
                }
            } else if (this.initListener != null) {
                this.initListener.onInitFailed(ErrorCode.SDK_ERROR, message);
            }
        });
    }

    @Override
    public void release() {
        // The session objects are kept, but with isInit false, startRecorder and startTTS do
        // nothing until init succeeds again.
        cancelRecognize();
        if (ttsSession != null) {
            ttsSession.stop();
        }
        isInit = false;
        initListener = null;
        recognitionListener = null;
    }

    @Override
    public void startRecorder() {
        if (!isInit) {
            return;
        }
        // Drops any earlier recording and any pending recognition or semantic request, so old
        // results cannot mix into the new attempt.
        stopActiveRecorder();
        asrSession.cancel();
        semanticSession.cancel();
        AbstractPcmRecorder recorder = externalRecorder;
        if (recorder == null) {
            if (phoneRecorder == null) {
                phoneRecorder = new Pcm16K16bitRecorder();
            }
            recorder = phoneRecorder;
        }
        // Set before the start so that the failure path below can unregister the listener through
        // stopActiveRecorder.
        activeRecorder = recorder;
        // Recognition starts before the listener is registered and the recorder started, so the
        // first PCM chunk already has a session to go into.
        asrSession.start(asrListener);
        recorder.registerPcmRecorderListener(pcmListener);
        // onReadyForSpeech is sent only after the recorder really started; a failed start is
        // undone and reported as APP_ERROR.
        if (!recorder.startRecorder()) {
            stopActiveRecorder();
            asrSession.cancel();
            if (recognitionListener != null) {
                recognitionListener.onRecognitionFailed(ErrorCode.APP_ERROR, "Recorder start failed.");
            }
            return;
        }
        if (recognitionListener != null) {
            recognitionListener.onReadyForSpeech();
        }
    }

    @Override
    public void stopRecorder() {
        // Unlike cancelRecognize, this calls stop instead of cancel and leaves the semantic
        // session alone.
        stopActiveRecorder();
        if (asrSession != null) {
            asrSession.stop();
        }
    }

    @Override
    public void cancelRecognize() {
        // Safe to call before init, since each session is checked for null.
        stopActiveRecorder();
        if (asrSession != null) {
            asrSession.cancel();
        }
        if (semanticSession != null) {
            semanticSession.cancel();
        }
    }

    @Override
    public boolean isRecording() {
        return activeRecorder != null && activeRecorder.isRecorderStarted();
    }

    @Override
    public void sendText(String text) {
        // Typed text skips recognition and goes straight to the semantic request.
        if (!isInit) {
            if (recognitionListener != null) {
                recognitionListener.onRecognitionFailed(ErrorCode.NOT_INIT_COMLPETE, "Not init complete yet.");
            }
            return;
        }
        requestSemantic(text);
    }

    @Override
    public void setExternalPcmRecorder(@Nullable AbstractPcmRecorder recorder) {
        externalRecorder = recorder;
    }

    @Override
    public void startTTS(final TTSContent ttsContent, String id) {
        // A null content or empty text is ignored, as is a call before init, and no listener hears
        // of it.
        if (!isInit || ttsContent == null || TextUtils.isEmpty(ttsContent.getText())) {
            return;
        }
        speakingContent = ttsContent;
        ttsSession.speak(id, ttsContent.getText(), new TtsSession.Listener() {
            @Override
            public void onStart(String ttsId) {
                if (recognitionListener != null) {
                    recognitionListener.onTtsStarted(ttsContent);
                }
            }

            @Override
            public void onFinish(String ttsId) {
                if (speakingContent == ttsContent) {
                    speakingContent = null;
                }
                if (recognitionListener != null) {
                    recognitionListener.onTtsStopped(ttsContent);
                }
            }
        });
    }

    @Override
    public void stopTTS(String id) {
        if (ttsSession == null) {
            return;
        }
        // An empty id stops whatever is speaking. Otherwise only a matching id stops it, so
        // stopTTS("a") while "b" is speaking does nothing.
        if (TextUtils.isEmpty(id) || id.equals(ttsSession.getSpeakingId())) {
            ttsSession.stop();
            speakingContent = null;
        }
    }

    @Override
    public boolean isTTSPlaying() {
        return ttsSession != null && ttsSession.isSpeaking();
    }

    /**
     * The field is cleared first, so a second call finds null and does nothing. The listener is
     * removed before the stop, so no more data reaches recognition.
     */
    private void stopActiveRecorder() {
        AbstractPcmRecorder recorder = activeRecorder;
        activeRecorder = null;
        if (recorder != null) {
            recorder.unregisterPcmRecorderListener(pcmListener);
            recorder.stopRecorder();
        }
    }

    private void requestSemantic(String query) {
        // Every semantic failure is reported as NETWORK_ERROR, whatever code the SDK gives.
        semanticSession.request(query, new SemanticSession.Callback() {
            @Override
            public void onResult(String text, String json) {
                Command command = parser.parseCommand(text, json);
                if (recognitionListener != null) {
                    recognitionListener.onRecognitionSuccess(command);
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.warn("Semantic request failed " + code + ": " + message);
                if (recognitionListener != null) {
                    recognitionListener.onRecognitionFailed(ErrorCode.NETWORK_ERROR, message);
                }
            }
        });
    }

    /**
     * One instance is shared by whichever recorder is active, so unregistering it by identity
     * detaches exactly this manager.
     */
    private final PcmRecorderListener pcmListener = new PcmRecorderListener() {
        @Override
        public void onPcmRecorderStarted() {
        }

        @Override
        public void onPcmRecorderStopped() {
        }

        @Override
        public void onReceiveData(@NonNull byte[] data, int length) {
            // Only the first length bytes of the buffer hold audio.
            asrSession.write(data, length);
        }

        @Override
        public void onPcmRecorderError(int errorCode, String msg) {
            LogUtils.warn("Recorder error " + errorCode + ": " + msg);
            // The recording, recognition and semantic request are all cancelled before the failure
            // is reported.
            cancelRecognize();
            if (recognitionListener != null) {
                recognitionListener.onRecognitionFailed(ErrorCode.APP_ERROR, msg);
            }
        }
    };

    private final AsrSession.Listener asrListener = new AsrSession.Listener() {
        @Override
        public void onVolume(int volume) {
            if (recognitionListener != null) {
                recognitionListener.onVolumeChanged(volume);
            }
        }

        @Override
        public void onSpeechStart() {
            if (recognitionListener != null) {
                recognitionListener.onSpeechBeginning();
            }
        }

        @Override
        public void onSpeechEnd() {
            // Recognition has found the end of speech, so the microphone stops here; the final
            // result arrives later in onResult.
            stopActiveRecorder();
            if (recognitionListener != null) {
                recognitionListener.onEndOfSpeech();
            }
        }

        @Override
        public void onPartialResult(String text) {
            if (recognitionListener != null) {
                recognitionListener.onSpeechChanged(text, false);
            }
        }

        @Override
        public void onResult(String text) {
            // The final text is reported as speech with the final flag true, then sent to the
            // semantic service.
            stopActiveRecorder();
            if (recognitionListener != null) {
                recognitionListener.onSpeechChanged(text, true);
            }
            requestSemantic(text);
        }

        @Override
        public void onError(int code, String message) {
            stopActiveRecorder();
            if (recognitionListener != null) {
                // Only the no-speech error maps to RECGNITION_TIMEOUT; every other code becomes
                // SDK_ERROR.
                recognitionListener.onRecognitionFailed(code == AsrSession.ERROR_NO_SPEECH
                        ? ErrorCode.RECGNITION_TIMEOUT : ErrorCode.SDK_ERROR, message);
            }
        }
    };
}
