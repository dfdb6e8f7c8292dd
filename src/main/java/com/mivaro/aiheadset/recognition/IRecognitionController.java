/*
 * Contract for the recognition front end. It reports init and recording state, cancels
 * recognition, and sends text flagged as typed or spoken. It also handles the voice button, keeps
 * RecognitionStatusListener registrations, and reads the current VUIMsg list or updates it from a
 * single message.
 */
package com.mivaro.aiheadset.recognition;

import com.mivaro.aiheadset.vui.bean.VUIMsg;

import java.util.LinkedList;

public interface IRecognitionController {

    // -----------------------------Recognition-------------------------------

    boolean isInitSuccess();

    boolean isRecording();

    void cancelRecognition();

    void sendText(String text, boolean isVoiceInput);

    void handleVoiceButtonClick();

    // -----------------------------Status listeners-------------------------------

    void registerRecognitionStatusListener(RecognitionStatusListener listener);

    void unregisterRecognitionStatusListener(RecognitionStatusListener listener);

    // -----------------------------VUI Message-------------------------------

    LinkedList<VUIMsg> getCurrentList();

    void setCurrentList(VUIMsg vuiMsg);

}
