/*
 * Holds the cookie storage shared by the HTTP client and the WebView code. initCookieJar builds a
 * SharedPreferences persistor and a cookie jar that pairs it with an in-memory SetCookieCache.
 * Both fields stay null until it runs, and it needs LoginConfigManage to hold a context; each call
 * replaces both objects.
 */
package com.mivaro.base.login.utils;

import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.mivaro.base.login.manage.LoginConfigManage;

public  enum  HttpCookieUtil {
    instance;
    public SharedPrefsCookiePersistor mSharedPrefsCookiePersistor;
    public ClearableCookieJar cookieJar;

    public void initCookieJar(){
        mSharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(LoginConfigManage.getInstance().getmContext());
         cookieJar =
            new PersistentCookieJar(new SetCookieCache(), mSharedPrefsCookiePersistor);
    }
}
