/*
 * Stores persistent cookies in a private SharedPreferences file, with one string entry per cookie
 * encoded by SerializableCookie. PersistentCookieJar calls loadAll to refill its cache, saveAll
 * after responses and removeAll for expired cookies. Every write commits synchronously.
 */
package com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 持久 cookie 存在 "CookiePersistence" 首选项中，键为 scheme://domain+path|name，值为编码后的 cookie。
 */
public class SharedPrefsCookiePersistor {

    /**
     * One year in milliseconds: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000.
     */
    private static final long ADDED_COOKIE_LIFETIME = 365L * 24 * 60 * 60 * 1000;

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Each value is turned into a string before decoding. Entries that fail to decode are
            // skipped but left in the file.
            Cookie cookie = new SerializableCookie().decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), new SerializableCookie().encode(cookie));
        }
        // commit writes synchronously before returning, so a following loadAll sees the change.
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.commit();
    }

    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    /**
     * 以通配域名（SoundBoxConfig.mSuningDomain，去掉开头的 "*."）存入一个持久 cookie，随后发往该域及其子域。
     */
    public void addCookieByNameAndValue(String name, String value) {
        String domain = SoundBoxConfig.getInstance().mSuningDomain;
        // A wildcard such as *.a.b becomes a.b. Cookie.Builder.domain then makes the cookie match
        // a.b and its subdomains.
        if (domain.startsWith("*.")) {
            domain = domain.substring(2);
        }
        Cookie cookie = new Cookie.Builder()
                .name(name)
                .value(value)
                .domain(domain)
                .path("/")
                .expiresAt(System.currentTimeMillis() + ADDED_COOKIE_LIFETIME)
                .build();
        List<Cookie> cookies = new ArrayList<Cookie>();
        cookies.add(cookie);
        saveAll(cookies);
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
