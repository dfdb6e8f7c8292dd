/*
 * Plays jokes, keeping them in the shared audio list of PlayAudioCommand under the type
 * "play_joke".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;

/**
 * 讲笑话
 */
public class PlayJokeCommand extends PlayAudioCommand<JokeInfo> {

    /**
     * This reads and writes the same field as getAudioList and setAudioList.
     */
    public AudioInfoList<JokeInfo> getJokeInfos() {
        return getAudioList();
    }

    public void setJokeInfos(AudioInfoList<JokeInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_joke";
    }
}
