/*
 * Keeps cookies in insertion order, keyed so that a newer cookie replaces an older one with the
 * same identity.
 */
package com.mivaro.ailabs.soundbox.commonlib.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * cookie 缓存：同名、同域、同路径（且 secure、hostOnly 相同）的 cookie 只留最新的一个。
 */
public class SetCookieCache implements Iterable<Cookie> {

    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // put on an existing key swaps in the new cookie but keeps the original position in
            // iteration order.
            cookies.put(key(cookie), cookie);
        }
    }

    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static String key(Cookie cookie) {
        // Example: cookie a for domain d, path /, not secure and host-only gets the key
        // a|d|/|false|true.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|" + cookie.hostOnly();
    }
}
