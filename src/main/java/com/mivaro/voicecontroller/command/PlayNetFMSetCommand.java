/*
 * Plays net radio albums, keeping them in the shared audio list of PlayAudioCommand under the type
 * "play_net_fm_set".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;

/**
 * 播放网络电台专辑
 */
public class PlayNetFMSetCommand extends PlayAudioCommand<NetFMSet> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<NetFMSet> getNetFMSets() {
        return getAudioList();
    }

    public void setNetFMSets(AudioInfoList<NetFMSet> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_net_fm_set";
    }
}
