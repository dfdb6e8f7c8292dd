package com.mivaro.mobile.yunxin.depend;

/**
 * Keys the chat service gives this app, per environment.
 */
public class YunXinConstant {

    public static final String SERCRETKEY_PRD = "XBEJ_CHAT_KEY_PRD";
    public static final String SERCRETKEY_PREXG = "XBEJ_CHAT_KEY_PREXG";
}
