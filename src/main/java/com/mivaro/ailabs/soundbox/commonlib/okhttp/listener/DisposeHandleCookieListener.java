package com.mivaro.ailabs.soundbox.commonlib.okhttp.listener;

import java.util.ArrayList;

/**
 * 自定义处理Cookie 接口
 *
 */
public interface DisposeHandleCookieListener extends DisposeDataListener{

    /**
     * 处理Cookie
     * @param cookieList
     */
    void onCookie(ArrayList<String> cookieList);
}
