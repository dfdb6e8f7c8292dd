package com.obdelia.letingsdk.helper.token;

import android.text.TextUtils;

import com.obdelia.letingsdk.helper.ObdeliaLogger;
import com.obdelia.letingsdk.helper.PreferenceHelper;

import org.json.JSONObject;

/**
 * The access token from the last /auth reply ({"code":"200","data":{"token":..,"expires_in":seconds}}),
 * kept in the SDK preferences with its expiry time.
 */
public class TokenStore {

    private static final String KEY_TOKEN = "obdelia_token";
    private static final String KEY_EXPIRE = "obdelia_token_expire";

    public String getToken() {
        return PreferenceHelper.getInstance().getString(KEY_TOKEN);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getToken())
                && System.currentTimeMillis() < PreferenceHelper.getInstance().getLong(KEY_EXPIRE);
    }

    /**
     * Stores the token of an auth reply; a reply without one leaves the store empty.
     */
    public void save(String authResponse) {
        try {
            JSONObject data = new JSONObject(authResponse).getJSONObject("data");
            String token = data.getString("token");
            long expiresIn = data.optLong("expires_in", 0);
            PreferenceHelper.getInstance().putString(KEY_TOKEN, token);
            PreferenceHelper.getInstance().putLong(KEY_EXPIRE, System.currentTimeMillis() + expiresIn * 1000);
        } catch (Exception e) {
            ObdeliaLogger.log("obdelia", "no token in auth reply");
            clear();
        }
    }

    public void clear() {
        PreferenceHelper.getInstance().putString(KEY_TOKEN, "");
        PreferenceHelper.getInstance().putLong(KEY_EXPIRE, 0L);
    }
}
