package com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * 可清除的 CookieJar
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * 清除会话 cookie（不持久化的 cookie）
     */
    void clearSession();

    /**
     * 清除全部 cookie
     */
    void clear();
}
