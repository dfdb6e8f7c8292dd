// Stand-in for the Weibo share SDK's share handle.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    /** Registers the app with the Weibo client; false when no client is installed. */
    boolean registerApp();

    /** Hands the post to the Weibo client; false (and onWeiboException) when it cannot be reached. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);
}
