package com.mivaro.bluetooth.command.snma.bean;

/**
 * 可自定义的耳机按键动作；code 为 SNMA 报文中的取值
 */
public enum CustomKeyAction {
    /**
     * 左耳长按
     */
    TWS_LEFT_LONG_CLICK(1, "左耳长按"),
    /**
     * 右耳长按
     */
    TWS_RIGHT_LONG_CLICK(2, "右耳长按");

    private final int code;
    private final String showText;

    CustomKeyAction(int code, String showText) {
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
    public static CustomKeyAction valueOf(int code) {
        for (CustomKeyAction action : values()) {
            if (action.code == code) {
                return action;
            }
        }
        return null;
    }
}
