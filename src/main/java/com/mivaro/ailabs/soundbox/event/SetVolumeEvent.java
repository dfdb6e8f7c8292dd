/*
 * Event pairing a volume value with a mute flag; the volume's range is not checked, and the two
 * fields default to 0 and false.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 设置音量
 */
public class SetVolumeEvent {
    private int volume;
    private boolean mute;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
