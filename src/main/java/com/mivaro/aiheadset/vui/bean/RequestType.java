/*
 * Kinds of user request, each with a fixed negative code, -1 for voice and -2 for text, read
 * through getTypeInt.
 */
package com.mivaro.aiheadset.vui.bean;

/**
 * 请求类型
 */

public enum RequestType {
    VOICE_REQUEST(-1), //语音请求
    TEXT_REQUEST(-2);  // 文本请求

    private RequestType(int typeInt) {
        setTypeInt(typeInt);
    }

    private int typeInt;

    public int getTypeInt() {
        return typeInt;
    }

    private void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }
}
