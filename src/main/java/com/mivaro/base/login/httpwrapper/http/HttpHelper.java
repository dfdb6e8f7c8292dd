/*
 * Forwards every HTTP and cookie call to one IhttpProcessor held in a static field, and adds
 * logging only on POST. Callers get the single HttpHelper from obtain and must call init with a
 * processor first. Until then the field is null, and each delegating method throws
 * NullPointerException. Because the processor is static, a later init swaps it for every user of
 * the helper at once.
 */
package com.mivaro.base.login.httpwrapper.http;

import android.util.Log;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.httpwrapper.httpinterface.IhttpProcessor;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper implements IhttpProcessor {
    private static HttpHelper _instance;

    private static IhttpProcessor mIhttpProcessor;

    private Map<String, Object> mParams;
    private final static String TAG = HttpHelper.class.getSimpleName();

    private HttpHelper() {
        mParams = new HashMap<>();
    }

    /**
     * The null check and the creation both run under the class lock, so threads racing on first
     * use all get the same instance; init is separate and has no lock.
     */
    public static HttpHelper obtain() {
        synchronized (HttpHelper.class) {
            if (_instance == null) {
                _instance = new HttpHelper();
            }
        }
        return _instance;
    }

    public static void init(IhttpProcessor processor) {
        Log.e(TAG, "init httpProcessor");
        mIhttpProcessor = processor;
    }

    @Override
    public void get(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack) {
        // GET is forwarded without the logging that POST does.
        mIhttpProcessor.get(url, heads, params, callBack);
    }

    @Override
    public void post(String url, Map<String, Object> heads, Map<String, Object> params, ICallBack callBack) {
        // Logs at error level the full URL, then the header and parameter keys one per line,
        // before handing the request on.
        Log.e(TAG, "request url ==" + url);
        if (heads != null) {
            StringBuilder headBuilder = new StringBuilder();
            for (Map.Entry<String, Object> entry : heads.entrySet()) {
                // values may carry credentials, so only keys are logged
                headBuilder.append("request head Key = " + entry.getKey() + "\n");
            }
            Log.e(TAG, headBuilder.toString());
        }

        if (params != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramsBuilder.append("request param Key = " + entry.getKey() + "\n");
            }
            Log.e(TAG, paramsBuilder.toString());
        }
        mIhttpProcessor.post(url, heads, params, callBack);
    }

    @Override
    public void addCookie(int type, String key, String value) {
        mIhttpProcessor.addCookie(type, key, value);
    }


    @Override
    public void saveAllCookie() {
        mIhttpProcessor.saveAllCookie();
    }

    @Override
    public void clearAllCookie() {
        mIhttpProcessor.clearAllCookie();
    }

    @Override
    public void saveAllCookieFromWebView(Map<String, String> cookieMap) {
        mIhttpProcessor.saveAllCookieFromWebView(cookieMap);
    }

}
