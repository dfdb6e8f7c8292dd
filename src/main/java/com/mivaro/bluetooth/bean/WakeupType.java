package com.mivaro.bluetooth.bean;

/**
 * 耳机唤醒方式
 */
public enum WakeupType {
    /**
     * 按键唤醒
     */
    WAKEUP_KEY,
    /**
     * 唤醒词唤醒
     */
    WAKEUP_WORD
}
