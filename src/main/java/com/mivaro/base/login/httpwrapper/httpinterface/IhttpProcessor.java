/*
 * Transport contract that HttpHelper forwards to: GET and POST with header and parameter maps,
 * plus adding, saving and clearing cookies and importing them from a WebView map.
 */
package com.mivaro.base.login.httpwrapper.httpinterface;

import java.util.Map;

public interface IhttpProcessor {

    void get(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack);

    void post(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack);

    void addCookie(int isDelete, String key, String value);

    void saveAllCookie();

    void clearAllCookie();

    void saveAllCookieFromWebView(Map<String, String> cookieMap);


}
