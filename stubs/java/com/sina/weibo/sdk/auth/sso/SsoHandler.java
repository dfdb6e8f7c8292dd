// Stand-in for the Weibo SDK's single sign-on: asks the Weibo client app to sign in and hands its answer to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String SSO_ACTION = "com.sina.weibo.remotessoservice";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(SSO_ACTION);
        intent.setPackage("com.sina.weibo");
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packagename", authInfo.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            // Without the Weibo client this stub only reports an error, while the Weibo SDK's
            // authorize falls back to signing in on a web page.
            listener.onWeiboException(new WeiboException("Weibo client not installed"));
        }
    }

    /** The Weibo client's answer (from the activity's onActivityResult). */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getStringExtra("error") != null) {
                listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
            } else {
                listener.onComplete(data.getExtras());
            }
        } else {
            listener.onCancel();
        }
    }
}
