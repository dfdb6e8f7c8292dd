// Stand-in for the WeChat SDK's factory: the handle hands messages to the WeChat app by intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    /** Package of the WeChat app. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The checkSignature argument is ignored here, whereas the WeChat SDK uses it to check the
     * WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                // Registers nothing and ignores the id. It only reports whether the WeChat app is
                // installed, unlike the WeChat SDK, which registers the app id with WeChat.
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WECHAT_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("appId", appId);
                intent.putExtra("transaction", req.transaction);
                intent.putExtra("scene", req.scene);
                intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
                intent.putExtra("description", req.message.description);
                intent.putExtra("thumbData", req.message.thumbData);
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                } else if (req.message.mediaObject instanceof WXImageObject) {
                    intent.setType("image/jpeg");
                    intent.putExtra("imageData", ((WXImageObject) req.message.mediaObject).imageData);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
