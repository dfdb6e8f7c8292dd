/*
 * Plays news items, keeping them in the shared audio list of PlayAudioCommand under the type
 * "play_news".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;

/**
 * 播放新闻
 */
public class PlayNewsCommand extends PlayAudioCommand<NewsInfo> {

    /**
     * This is another name for getAudioList and setAudioList, so both pairs see the same list.
     */
    public AudioInfoList<NewsInfo> getNewsInfos() {
        return getAudioList();
    }

    public void setNewsInfos(AudioInfoList<NewsInfo> list) {
        setAudioList(list);
    }

    @Override
    public String getCommandType() {
        return "play_news";
    }
}
