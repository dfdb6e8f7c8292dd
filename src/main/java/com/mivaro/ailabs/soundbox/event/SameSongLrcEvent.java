/*
 * Event carrying lyric text as a string, kept as a type separate from LrcEvent so that bus
 * subscribers can tell the two apart.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 同一首歌的歌词
 */
public class SameSongLrcEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
