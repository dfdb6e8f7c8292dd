/*
 * Event carrying the play mode as a plain string; no allowed values are enforced.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 播放模式
 */
public class PlayModeEvent {
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
