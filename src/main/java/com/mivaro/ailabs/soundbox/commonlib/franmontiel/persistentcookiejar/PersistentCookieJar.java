/*
 * Implements okhttp's CookieJar with an in-memory SetCookieCache backed by
 * SharedPrefsCookiePersistor. Responses feed the cache and store the persistent cookies. Before
 * each request, stored cookies are reloaded, expired ones are dropped from both stores, and those
 * matching the URL are returned. Every jar method is synchronized on the jar.
 */
package com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar;

import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存缓存 + 首选项持久化的 CookieJar。持久 cookie 写入首选项，每次请求前把首选项中的 cookie 合入缓存，
 * 所以直接写入首选项的 cookie（addCookieByNameAndValue）也会随请求发出。
 */
public class PersistentCookieJar implements ClearableCookieJar {

    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Seeds the cache from storage so that persisted cookies are sent from the first request.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        // Only persistent cookies are stored. Session cookies live in the cache alone and are lost
        // when clearSession runs or the jar is rebuilt.
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Reloading here picks up cookies written straight to storage. A stored cookie replaces a
        // cached one with the same cache key.
        cache.addAll(persistor.loadAll());
        List<Cookie> expired = new ArrayList<Cookie>();
        List<Cookie> valid = new ArrayList<Cookie>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                // Removing through the iterator also deletes the entry from the cache's backing
                // map.
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        // Expired cookies are deleted from storage too, so they are not reloaded on the next
        // request.
        persistor.removeAll(expired);
        return valid;
    }

    @Override
    public synchronized void clearSession() {
        cache.clear();
        // Reloading after the clear keeps persistent cookies and drops session-only ones.
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
