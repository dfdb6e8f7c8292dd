package com.mivaro.player;

import com.mivaro.player.IQTStatusListener;
import com.mivaro.player.bean.AudioList;

// The radio engine (QTPlayerService) as PlayerManagerService drives it.
interface IQTController {
    void play();
    void playIndex(int index);
    void pause();
    void stop();
    void previous();
    void next();
    void seekTo(int position);
    void delete(int index);
    void changePlaySpeed(String speed);
    void appendList(in AudioList audioList, boolean appendToTail);
    void destroy();
    boolean isPlaying();
    boolean isBuffing();
    int getCurrentPosition();
    int getDuration();
    AudioList getAudioList();
    void playAudioListWithPosition(in AudioList audioList, int index, int position);
    int getCurrentIndex();
    void registerPlayStatusListener(IQTStatusListener listener);
    void unregisterPlayStatusListener();
    void setLoopMode(int loopModeIndex);
    void recoveryFromBackup(in AudioList list);
    void reset();
}
