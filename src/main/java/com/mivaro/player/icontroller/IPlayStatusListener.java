/*
 * Callback contract for playback events: preparing an item, list, speed and loop mode changes,
 * start, pause and stop, buffering start, end and progress, completion and error codes, and the QQ
 * music service connecting.
 */
package com.mivaro.player.icontroller;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

public interface IPlayStatusListener {
    void onPreparing(AudioItem playingItem);

    void onPrepared();

    void onAudioListChanged(AudioList audioList);

    void onStarted();

    void onStopped();

    void onPlaySpeedChanged(String speed);

    void onLoopModeChanged(int loopMode);


    void onBufferStart();

    void onBufferEnd();
    /**
     * 更新缓存进度
     *
     * @param percent 百分比 0-100
     */
    void onBufferUpdated(int percent);

    void onPause();

    void onComplete(int cause);

    void onError(int error);

    void onQQMusicServiceConnectSuccess();
}
