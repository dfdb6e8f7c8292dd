/*
 * Extends the common playing controller with audio list operations: loop mode, deleting and
 * appending items, playback speed and seeking by milliseconds.
 */
package com.mivaro.player.icontroller;

import com.mivaro.player.bean.AudioList;

public interface IAudioPlayingController extends IPlayingController {


    void setAudioLoopMode(int loopMode);

    void delete(int index);

    void appendList(AudioList audioList, boolean isPlay);

    void changePlaySpeed(String speed);

    void seekTo(int milliSecond);

}
