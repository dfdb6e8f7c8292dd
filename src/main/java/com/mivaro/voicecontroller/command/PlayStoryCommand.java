/*
 * Plays stories, keeping them in the shared audio list of PlayAudioCommand under the type
 * "play_story".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;

/**
 * 播放故事
 */
public class PlayStoryCommand extends PlayAudioCommand<StoryInfo> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<StoryInfo> getStoryList() {
        return getAudioList();
    }

    public void setStoryList(AudioInfoList<StoryInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_story";
    }
}
