package com.mivaro.bluetooth.command.snma.bean;

/**
 * 耳机按键可设置的功能；code 为 SNMA 报文中的取值
 */
public enum CustomKeyFunction {
    /**
     * 唤醒语音助手
     */
    WAKEUP_BIU(1, "唤醒小Biu"),
    /**
     * 唤醒手机系统语音助手
     */
    WAKEUP_SYSTEM_VOICE_ASSISTANT(2, "唤醒手机语音助手"),
    /**
     * 音量加
     */
    VOLUME_UP(3, "音量加"),
    /**
     * 音量减
     */
    VOLUME_DOWN(4, "音量减"),
    /**
     * 上一首
     */
    MEDIA_PREVIOUS(5, "上一首"),
    /**
     * 下一首
     */
    MEDIA_NEXT(6, "下一首");

    private final int code;
    private final String showText;

    CustomKeyFunction(int code, String showText) {
        this.code = code;
        this.showText = showText;
    }

    public int getCode() {
        return code;
    }

    /**
     * The label shown in the headset settings.
     */
    public String getShowText() {
        return showText;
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
