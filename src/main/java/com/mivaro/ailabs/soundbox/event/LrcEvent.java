/*
 * Event carrying lyric text as a single string, set and read through its one accessor pair.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 歌词
 */
public class LrcEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
