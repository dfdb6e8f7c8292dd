package com.mivaro.bluetooth.command.snma.bean;

/**
 * 耳机按键可设置的功能；code 为 SNMA 报文中的取值
 */
public enum CustomKeyFunction {
    /**
     * 唤醒语音助手
     */
    WAKEUP_BIU(1),
    /**
     * 唤醒手机系统语音助手
     */
    WAKEUP_SYSTEM_VOICE_ASSISTANT(2),
    /**
     * 音量加
     */
    VOLUME_UP(3),
    /**
     * 音量减
     */
    VOLUME_DOWN(4),
    /**
     * 上一首
     */
    MEDIA_PREVIOUS(5),
    /**
     * 下一首
     */
    MEDIA_NEXT(6);

    private final int code;

    CustomKeyFunction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * null for a code the app does not know.
     */
    public static CustomKeyFunction valueOf(int code) {
        for (CustomKeyFunction function : values()) {
            if (function.code == code) {
                return function;
            }
        }
        return null;
    }
}
