package com.mivaro.player;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

// Player events sent by PlayerManagerService to its bound clients.
interface IMediaStatusListener {
    void onPreparing(in AudioItem playingItem);
    void onPrepared();
    void onAudioListChanged(in AudioList audioList);
    void onStarted();
    void onStopped();
    void onPlaySpeedChanged(String speed);
    void onLoopModeChanged(int loopMode);
    void onBufferStart();
    void onBufferEnd();
    void onBufferUpdated(int percent);
    void onPause();
    void onComplete(int cause);
    void onError(int error);
}
