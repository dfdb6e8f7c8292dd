/*
 * Holds a list of audio items of the type T and is the base of the play commands, which keep their
 * items in this one field.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;

/**
 * 播放一组音频
 */
public class PlayAudioCommand<T extends AudioInfo> extends Command {

    /**
     * Subclasses reach this field only through getAudioList and setAudioList. It stays null until
     * it is set.
     */
    private AudioInfoList<T> audioList;

    public AudioInfoList<T> getAudioList() {
        return audioList;
    }

    public void setAudioList(AudioInfoList<T> audioList) {
        this.audioList = audioList;
    }

    @Override
    public String getCommandType() {
        return "play_audio";
    }
}
