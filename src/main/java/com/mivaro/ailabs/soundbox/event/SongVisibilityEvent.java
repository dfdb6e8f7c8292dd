/*
 * Event carrying one flag that says whether song information is shown; the flag defaults to false.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 歌曲信息是否显示
 */
public class SongVisibilityEvent {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
