package com.mivaro.player;

import com.mivaro.player.IMediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

// The player service (action com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE) as its clients see it.
interface IMediaController {
    void play();
    void playIndex(int index);
    void pause();
    void stop();
    void previous();
    void next();
    void delete(int index);
    void seekTo(int msec);
    boolean isPlaying();
    boolean isBuffing();
    int getCurrentPosition();
    int getDuration();
    AudioList getAudioList();
    void playAudioList(in AudioList audioList, int index);
    void playAudioListWithPosition(in AudioList audioList, int index, int position);
    int getCurrentIndex();
    void registerPlayStatusListener(IMediaStatusListener listener);
    void unregisterPlayStatusListener(IMediaStatusListener listener);
    void setLoopMode(int loopModeIndex);
    int getCurrLoopModeIndex();
    void changePlaySpeed(String speed);
    String getCurrPlaySpeed();
    void loadMore(in AudioItem curr, boolean nextX);
}
