/*
 * Keeps cookies in SharedPreferences, one entry per domain and name, each stored as a
 * Java-serialized SerializableOkHttpCookies written in lowercase hex. add writes or removes an
 * entry. getCookies decodes every entry and filters out expired ones, and get narrows that list to
 * the cookies matching a URL. Nothing is cached in memory, so every read decodes the whole
 * preference file.
 */
package com.mivaro.ailabs.soundbox.commonlib.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * cookie 存在 "CookiePrefsFile" 首选项中，键为 域名|名称，值为序列化的 SerializableOkHttpCookies；过期的不返回。
 */
public class PersistentCookieStore {

    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * The key is domain|name only, so a cookie with the same domain and name but a different path
     * replaces the stored one.
     */
    public void add(HttpUrl url, Cookie cookie) {
        String key = cookie.domain() + "|" + cookie.name();
        // A persistent cookie whose expiry has passed acts as a delete of the stored entry.
        // Session cookies are always stored.
        if (cookie.persistent() && cookie.expiresAt() < System.currentTimeMillis()) {
            cookiePrefs.edit().remove(key).apply();
        } else {
            // If encoding fails, putString gets null, which SharedPreferences treats as removing
            // the key.
            cookiePrefs.edit().putString(key, encodeCookie(new SerializableOkHttpCookies(cookie))).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        for (Cookie cookie : getCookies()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // String.valueOf turns a non-string entry into text that fails to decode, so that
            // entry is skipped.
            Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            // Expired or undecodable entries are skipped but left in the preferences. OkHttp gives
            // session cookies a far-future expiresAt, so they pass this check.
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private String encodeCookie(SerializableOkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (ObjectOutputStream outputStream = new ObjectOutputStream(os)) {
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two hex digits. It is masked to 0..255 first so a negative byte does
        // not sign-extend; for example, byte -1 becomes "ff".
        for (byte b : os.toByteArray()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private Cookie decodeCookie(String cookieString) {
        // An odd-length string loses its last digit. A bad hex pair or a class mismatch ends in
        // the catch and returns null.
        byte[] bytes = new byte[cookieString.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(cookieString.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (Exception e) {
            return null;
        }
    }
}
