/*
 * Pairs a speaker's PlaybackInfoPayload with a string s naming the playback event it came from, so
 * one event class can carry started, paused and similar updates. Neither field is checked or given
 * a default value.
 */
package com.mivaro.ailabs.soundbox.event;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;

/**
 * 音箱播放进度及其事件名(s: PlaybackStarted, PlaybackPaused, ...)
 */
public class PlaybackInfoPayloadPlusEvent {
    private PlaybackInfoPayload playbackInfoPayload;
    private String s;

    public PlaybackInfoPayload getPlaybackInfoPayload() {
        return playbackInfoPayload;
    }

    public void setPlaybackInfoPayload(PlaybackInfoPayload playbackInfoPayload) {
        this.playbackInfoPayload = playbackInfoPayload;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
