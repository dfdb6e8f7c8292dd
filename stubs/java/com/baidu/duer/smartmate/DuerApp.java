// Stand-in for the speaker SDK's app-wide state: the context it was started with and the maker-account access token.
package com.baidu.duer.smartmate;

import android.content.Context;
import android.text.TextUtils;

public class DuerApp {
    private static final DuerApp INSTANCE = new DuerApp();
    private static final String PREFS = "duer_sdk";
    private static final String KEY_TOKEN = "access_token";

    private Context context;
    private volatile String accessToken;
    private volatile boolean logsClosed;

    public static DuerApp getInstance() {
        return INSTANCE;
    }

    /** Binds the SDK to the app; the login of an earlier run is read back from the SDK's preferences. */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        accessToken = this.context == null ? null
                : this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The maker-account access token the app obtained; the SDK is logged in while it is set. */
    public void setAccessToken(String accessToken) {
        this.accessToken = TextUtils.isEmpty(accessToken) ? null : accessToken;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, this.accessToken).apply();
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(accessToken);
    }

    public void setLogsClosed(boolean closed) {
        logsClosed = closed;
    }

    public boolean isLogsClosed() {
        return logsClosed;
    }

    /** Display name of a statistics event; the SDK keeps no separate names, so the id is used. */
    public String getEventName(String eventId) {
        return eventId;
    }
}
