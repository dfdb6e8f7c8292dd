/*
 * Plays fixed radio stations, keeping them in the shared audio list of PlayAudioCommand under the
 * type "play_radio".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;

/**
 * 播放固定电台
 */
public class PlayRadioCommand extends PlayAudioCommand<RadioInfo> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<RadioInfo> getRadioList() {
        return getAudioList();
    }

    public void setRadioList(AudioInfoList<RadioInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_radio";
    }
}
