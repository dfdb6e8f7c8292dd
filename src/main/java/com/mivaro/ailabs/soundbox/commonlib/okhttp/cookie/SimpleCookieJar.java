/*
 * OkHttp cookie jar that saves response cookies into a PersistentCookieStore and loads them back
 * per URL. The jar's methods are synchronized on the jar.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.cookie;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class SimpleCookieJar implements CookieJar {

    /**
     * Built during field initialisation from the application context, so the application instance
     * must exist before the jar is created.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(AiSoundboxApplication.getInstance().getApplicationContext());

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Null or empty cookie lists are ignored.
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    /**
     * 获取Cookie
     */
    public synchronized List<Cookie> getCookieStore() {
        return cookieStore.getCookies();
    }


    public PersistentCookieStore getPersistentCookieStore() {
        return cookieStore;
    }
}
