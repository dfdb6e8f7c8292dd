/*
 * Pairs a ring tone name with a selection flag; the flag starts false and the name null, and each
 * setter simply overwrites its field.
 */
package com.mivaro.ailabs.soundbox.bean;

public class RingToneBean {
    private boolean isSelected;
    private String ringToneName;

    public String getRingToneName() {
        return ringToneName;
    }

    public void setRingToneName(String ringToneName) {
        this.ringToneName = ringToneName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
