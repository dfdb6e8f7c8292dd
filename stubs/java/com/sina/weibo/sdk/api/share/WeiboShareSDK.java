// Stand-in for the Weibo share SDK's factory: the share handle hands posts to the Weibo client app by intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    /** Package of the Weibo client app. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboInstalled(context);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.setType(request.multiMessage.imageObject != null ? "image/jpeg" : "text/plain");
                if (request.multiMessage.textObject != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
                }
                if (request.multiMessage.imageObject != null) {
                    intent.putExtra("imageData", request.multiMessage.imageObject.imageData);
                }
                intent.putExtra("transaction", request.transaction);
                intent.putExtra("appKey", appKey);
                intent.putExtra("access_token", token);
                try {
                    // When no activity takes the intent, this stub reports an error and returns
                    // false, whereas the Weibo SDK's sendRequest that takes an AuthInfo and a
                    // token opens its web share page instead.
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo client not installed"));
                    }
                    return false;
                }
            }
        };
    }

    static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
