/*
 * Holds a single flag telling whether a device needs an upgrade; the flag defaults to false.
 */
package com.mivaro.ailabs.soundbox.bean;

public class CheckDeviceVersion {
    private boolean needUpgrade;

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }
}
