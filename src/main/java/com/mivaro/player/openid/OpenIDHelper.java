package com.mivaro.player.openid;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the caller-identity string that the music app's verifyCallerIdentity expects: the nonce
 * and the callback URI the app answers to. The app holds no signing key, so the payload is sent
 * unsigned (Base64 of its JSON); the music app decides whether to accept it.
 */
public class OpenIDHelper {

    public static String getEncryptString(String nonce, String callbackUri) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("nonce", nonce);
            payload.put("callbackUrl", callbackUri);
        } catch (JSONException e) {
            return null;
        }
        return Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP);
    }
}
