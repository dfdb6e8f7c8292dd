/*
 * Plays sounds through the inherited audio list, with no accessors of its own, under the type
 * "play_sound".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.SoundInfo;

/**
 * 播放声音
 */
public class PlaySoundCommand extends PlayAudioCommand<SoundInfo> {

    @Override
    public String getCommandType() {
        return "play_sound";
    }
}
