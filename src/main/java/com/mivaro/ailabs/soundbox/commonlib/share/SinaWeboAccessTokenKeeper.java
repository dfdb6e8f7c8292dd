/*
 * Saves the Weibo token and its expiry time in the com_weibo_sdk_android preferences and rebuilds
 * an Oauth2AccessToken from them. ShareActivity checks isSessionValid on the result.
 */
package com.mivaro.ailabs.soundbox.commonlib.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌的本地保存：令牌与过期时间存入首选项，分享时读出判断是否仍有效。
 */
public class SinaWeboAccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing and keeps whatever was saved before.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a read right after sees the new values.
        editor.apply();
    }

    /**
     * 未保存过时返回一个空令牌（无效）。
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        // Missing keys read as an empty token string and an expiry of 0.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
