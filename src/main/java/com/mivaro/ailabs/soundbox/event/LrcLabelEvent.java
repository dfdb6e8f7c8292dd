/*
 * Event carrying one label string for the lyrics area, with no other state.
 */
package com.mivaro.ailabs.soundbox.event;

/**
 * 歌词提示文字
 */
public class LrcLabelEvent {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
