/*
 * Common player contract: start an AudioList at an index and time, move through it, read duration,
 * position and state, attach or detach a status listener, and restore or reset the list.
 */
package com.mivaro.player.icontroller;

import com.mivaro.player.bean.AudioList;

public interface IPlayingController {
    void playAudioList(AudioList audioList, int index, int musicTime);

    AudioList getAudioList();

    int getCurrentIndex();

    void playIndex(int index);

    void play();

    void pause();

    void stop();

    void previous();

    void next();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    boolean isBuffing();

    void registerPlayStatusListener(IPlayStatusListener playStatusListener);

    void recoveryFromBackup(AudioList audioList);

    void reset();

    void unregisterPlayStatusListener();
}
