/*
 * Plays net radio programmes, keeping them in the shared audio list of PlayAudioCommand under the
 * type "play_net_fm".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;

/**
 * 播放网络电台节目
 */
public class PlayNetFMCommand extends PlayAudioCommand<NetFMInfo> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<NetFMInfo> getNetFMInfos() {
        return getAudioList();
    }

    public void setNetFMInfos(AudioInfoList<NetFMInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_net_fm";
    }
}
