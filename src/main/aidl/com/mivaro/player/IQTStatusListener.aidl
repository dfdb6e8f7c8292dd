package com.mivaro.player;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

// Events of the radio engine (QTPlayerService) sent to PlayerManagerService.
interface IQTStatusListener {
    void onAudioListChanged(in AudioList audioList);
    void onPreparing(in AudioItem audioItem);
    void onPrepared();
    void onStarted();
    void onPause();
    void onStopped();
    void onComplete(int info);
    void onBufferUpdated(int percent);
    void onBufferStart();
    void onBufferEnd();
    void onError(int errCode);
    void onLoopModeChanged(int loopModeIndex);
    void onPlaySpeedChanged(String speed);
}
