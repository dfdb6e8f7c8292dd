/*
 * Plays music, keeping the tracks in the shared audio list of PlayAudioCommand under the type
 * "play_music".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;

/**
 * 播放音乐
 */
public class PlayMusicCommand extends PlayAudioCommand<MusicInfo> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<MusicInfo> getMusicList() {
        return getAudioList();
    }

    public void setMusicList(AudioInfoList<MusicInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_music";
    }
}
