/*
 * Shares text, links and images from the app to Weibo, WeChat, QQ and Qzone, and also to SMS and
 * the clipboard, through static helpers that keep one client object per service. The clients are
 * created by regToSina, getWXApi and getTencentApi and held in static fields, so each of these
 * must run before the share methods that read those fields directly. Weibo sharing checks a stored
 * OAuth token and runs single sign-on when it is missing or expired before sending. WeChat and QQ
 * sharing first check that the target app is installed and otherwise only show a toast. Image
 * helpers download remote pictures and shrink them toward about 10 KB of JPEG, and save bitmaps to
 * an external cache folder so QQ can be given a local path.
 */
package com.mivaro.ailabs.soundbox.commonlib.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.BitmapUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    private static final String LOG_TAG = ShareUtil.class.getSimpleName();
    /**
     * QQ client shared by every QQ and Qzone share method; it is set only by getTencentApi.
     */
    private static Tencent mTencent;
    /**
     * Weibo share client, set by regToSina and used by sendMultiMessage to send each share
     * request.
     */
    public static IWeiboShareAPI mWeiboShareAPI;
    private static SsoHandler ssoHandler;
    /**
     * WeChat client, created and registered once by getWXApi and then reused by both shareToWeiXin
     * overloads.
     */
    private static IWXAPI mWXApi;

    /**
     * Gives callers the single sign-on handler built in regToSina; it stays null until regToSina
     * has run.
     */
    public static SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Builds the Weibo authorization info, the single sign-on handler and the share client with
     * the same app key, and registers the app. It has to run before shareToSinaBlog, which reads
     * both static fields.
     */
    public static void regToSina(Activity activity) {
        // 创建授权认证信息
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_SINA_APP_KEY", "http://share.example",
            "follow_app_official_microblog");
        ssoHandler = new SsoHandler(activity, authInfo);

        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_SINA_APP_KEY");
        mWeiboShareAPI.registerApp();
    }

    /**
     * Builds a Weibo message whose text is always set and whose image is attached only when a
     * bitmap is given, then sends it through the share client. The context is cast to Activity, so
     * callers must pass an Activity. The stored token, or an empty string when none is stored,
     * goes with the request.
     */
    private static void sendMultiMessage(final Context context, String msg, Bitmap bean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = msg;
        weiboMessage.textObject = textObject;

        if (bean != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bean);
            weiboMessage.imageObject = imageObject;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(context, "YOUR_SINA_APP_KEY", "http://share.example",
            "follow_app_official_microblog");

        Oauth2AccessToken accessToken = SinaWeboAccessTokenKeeper.readAccessToken(context);
        String token = accessToken != null ? accessToken.getToken() : "";

        mWeiboShareAPI.sendRequest((Activity)context, request, authInfo, token, new WeiboAuthListener() {

            // Send failures and cancellations are ignored, with no feedback to the user.
            @Override
            public void onWeiboException(WeiboException exception) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The completion bundle is parsed into a fresh token and stored, so the next share
                // can skip authorization while that token stays valid.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                SinaWeboAccessTokenKeeper.writeAccessToken(context, newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends at once when the saved token is still valid. Otherwise it runs single sign-on through
     * the handler from regToSina and sends only after a valid token arrives, storing the token
     * first. An authorization error, an invalid token or a cancellation each end with a toast and
     * no share.
     */
    public static void shareToSinaBlog(final Context context, final String desc, final Bitmap bitmap) {
        // 获取保存的令牌
        Oauth2AccessToken accessToken = SinaWeboAccessTokenKeeper.readAccessToken(context);
        if (accessToken.isSessionValid()) {
            sendMultiMessage(context, desc, bitmap);
        } else {
            // 请求微博授权
            ssoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException exception) {
                    Toast.makeText(context,
                        context.getResources().getString(R.string.common_share_auth_deny) + ":" + exception.getMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (newToken != null && newToken.isSessionValid()) {
                        SinaWeboAccessTokenKeeper.writeAccessToken(context, newToken);
                        sendMultiMessage(context, desc, bitmap);
                    } else {
                        // An invalid token can still come with an authorization code; the code is
                        // appended on a new line after the denial text only when it is present.
                        String code = bundle.getString("code");
                        String message = context.getResources().getString(R.string.common_share_auth_deny);
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nObtained the code: " + code;
                        }
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    Toast.makeText(context, R.string.common_share_send_cancel, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Makes a WeChat transaction id by appending the current millisecond count to the type, such
     * as "webpage" followed by the digits; a null type yields the digits alone. Two calls with the
     * same type in the same millisecond give the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 only to measure its size. When that exceeds 10
     * KB, both sides are divided by the square root of the size ratio, so the pixel count shrinks
     * by that ratio. For example, 40 KB gives a ratio of 4 and a square root of 2, so a 1000x800
     * image becomes 500x400. Bitmaps at or under 10 KB are returned unchanged.
     */
    private static Bitmap imageZoom(Bitmap bitmap) {
        // 图片允许最大空间
        double maxSize = 10.00;
        int quality = 50;

        // 将bitmap放至数组中，意在获得bitmap的大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bpArray = baos.toByteArray();

        // 将字节换成KB
        double mid = bpArray.length / 1024.00;

        // 判断bitmap占用空间是否大于允许最大空间
        if (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;

            // 等比压缩
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i), bitmap.getHeight() / Math.sqrt(i));
        }
        return bitmap;
    }

    /**
     * Scales the whole source bitmap through a matrix with separate x and y factors, target width
     * over current width and target height over current height, with filtering on. For example, a
     * 1000-wide source and a target of 500 give an x factor of 0.5.
     */
    private static Bitmap zoomImage(Bitmap bitMap, double width, double height) {
        // 获取宽高
        float w = bitMap.getWidth();
        float h = bitMap.getHeight();

        // 获取缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale((float)width / w, (float)height / h);

        // 新Bitmap
        return Bitmap.createBitmap(bitMap, 0, 0, (int)w, (int)h, matrix, true);
    }

    /**
     * Writes the bitmap as JPEG at quality 50 into a share image folder under the external cache
     * path, creating the folder first when it is missing, and returns the full file path. A null
     * bitmap, or an exception while writing, gives an empty string instead; the QQ and Qzone
     * callers check for this with TextUtils.isEmpty.
     */
    public static String saveBitmap(Bitmap b, String pngName) {
        if (b == null) {
            return "";
        }
        String filePath =
            FileUtils.getExternalCachePath() + File.separator + "smartvoice/share/image/";
        LogX.d(LOG_TAG, "sharePath:" + filePath);
        File dirFile = new File(filePath);
        // 检测目录是否存在
        if (!dirFile.exists()) {
            dirFile.mkdirs();// 创建文件夹
        }
        try {
            // getPath drops the folder's trailing separator, so a slash is added here. The
            // returned path instead reuses filePath, which already ends in one.
            FileOutputStream fos = new FileOutputStream(dirFile.getPath() + "/" + pngName);
            // JPEG is written whatever extension the given name carries.
            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return filePath + pngName;
    }

    /**
     * 网络地址转成Bitmap
     */
    public static Bitmap url2Bitmap(String url) {
        // Loads the image for a non-empty url through the image loader and shrinks it with
        // imageZoom. An empty url, a null result or an exception, which is only logged, all give
        // null.
        if (!TextUtils.isEmpty(url)) {
            Bitmap mbmp = null;
            try {
                mbmp = ImageLoaderUtil.getInstance().getBitmapByUrl(url);
            } catch (Exception e) {
                LogX.e(LOG_TAG, String.valueOf(e));
            }

            if (mbmp != null) {
                return imageZoom(mbmp);
            }
        }
        return null;
    }

    /**
     * Scans the installed packages for an exact package-name match and stops at the first hit; a
     * null package list counts as not installed.
     */
    private static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        boolean result = false;
        if (null != packages) {
            int size = packages.size();
            for (int i = 0; i < size; i++) {
                if (packages.get(i).packageName.equals(pkgName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Opens an SMS compose screen prefilled with the body. If starting the activity throws, for
     * example because no app handles this type, a toast reports that SMS is unavailable.
     */
    public static void shareToSMS(final Context context, String smsBody) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("sms_body", smsBody);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.common_share_no_sms, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty text shows only the copy-failure toast. Otherwise the text replaces the
     * clipboard content and a success toast is shown.
     */
    public static void shareToCopyLink(final Context context, String copyTxt) {
        if (TextUtils.isEmpty(copyTxt)) {
            Toast.makeText(context, R.string.common_share_copy_fail, Toast.LENGTH_SHORT).show();
        } else {
            ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(copyTxt);
            Toast.makeText(context, R.string.common_share_copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    //// 微信支持部分

    public static IWXAPI getWXApi(Context context) {
        // The client is created and registered only on the first call; later calls return the same
        // instance, whatever context they pass.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
            mWXApi.registerApp("YOUR_WX_APP_ID");
        }

        return mWXApi;
    }

    /**
     * Shares a web page link to WeChat, setting the title and description only when they are
     * non-empty and attaching the thumbnail as bytes when one is given. A sendFlag of "0" targets
     * a chat session and any other value targets the timeline; because equals is called on it,
     * sendFlag must not be null. getWXApi must have run first, since mWXApi is read directly.
     */
    public static void shareToWeiXin(Context context, String title, String message, Bitmap thumb, String url,
        String sendFlag) {
        if (mWXApi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!TextUtils.isEmpty(title)) {
                msg.title = title;
            }
            if (!TextUtils.isEmpty(message)) {
                msg.description = message;
            }

            if (thumb != null) {
                msg.thumbData = BitmapUtil.bitmapToBytes(thumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = !sendFlag.equals("0") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
            mWXApi.sendReq(req);
        } else {
            Toast.makeText(context, R.string.common_share_no_weixin, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a local image file to WeChat. The decoded bitmap becomes the image object, and a
     * 150x150 thumbnail, stretched to that square whatever the source aspect ratio, is sent as the
     * preview. A file that cannot be decoded is logged and nothing is sent, with no toast.
     */
    public static void shareToWeiXin(Context context, String filePath, String sendFlag) {
        if (mWXApi.isWXAppInstalled()) {
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            if (bmp == null) {
                LogX.e(LOG_TAG, "decode image failed:" + filePath);
                return;
            }
            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            // The full bitmap is recycled only after both the image object and the thumbnail have
            // been built from it.
            bmp.recycle();
            msg.thumbData = BitmapUtil.bitmapToBytes(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = !sendFlag.equals("0") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
            mWXApi.sendReq(req);
        } else {
            Toast.makeText(context, R.string.common_share_no_weixin, Toast.LENGTH_SHORT).show();
        }
    }

    // for tencent 显示在qq使用

    public static Tencent getTencentApi(Context context) {
        // Only the first call creates the QQ client. The QQ and Qzone share methods read mTencent
        // directly, so this must be called before them.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context); // 手Q分享创建
        }
        return mTencent;
    }

    /**
     * Shares a titled link to QQ, adding the remote image url only when it is non-empty; the app
     * name comes from resources. Like the other QQ methods, it first checks that the QQ package is
     * installed and otherwise only shows a toast.
     */
    public static void shareToQQfriends(Activity activity, String title, String description, String imageUrl,
        String targetUrl) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();

            // Bundles with req_type 1 carry a title, summary and target url, whereas the
            // image-only methods below use 5 with a local image path.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            }
            params.putString("appName", activity.getString(R.string.app_name));

            mTencent.shareToQQ(activity, params, new TencentShareListener());
        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same link share as the url overload, but first saves the bitmap to the cache folder
     * as the current millisecond count plus .jpg and sends that local path as the image. If the
     * save fails or the bitmap is null, the image is simply left out.
     */
    public static void shareToQQfriends(Activity activity, String title, String description, Bitmap bitmap,
        String targetUrl) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);

            String savePath = saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
            if (!TextUtils.isEmpty(savePath)) {
                params.putString("imageUrl", savePath);
            }

            params.putString("appName", activity.getString(R.string.app_name));

            mTencent.shareToQQ(activity, params, new TencentShareListener());
        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends only a local image file to QQ, with no title or target url.
     */
    public static void shareToQQfriends(Activity activity, String imagePath) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", activity.getString(R.string.app_name));
            params.putInt("req_type", 5);
            mTencent.shareToQQ(activity, params, new TencentShareListener());
        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Qzone takes its images as a string list, so an empty list is sent when no image url is
     * given, rather than leaving the key out.
     */
    public static void shareToQzone(Activity activity, String title, String description, String imageUrl,
        String targetUrl) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            String summary = description;
            params.putString("summary", summary);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(imageUrl)) {
                list.add(imageUrl);
            }
            params.putStringArrayList("imageUrl", list);
            mTencent.shareToQzone(activity, params, new TencentShareListener());
        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap in the same way as the QQ bitmap overload and puts its path in the Qzone
     * image list. The list stays empty when the bitmap is null or saving fails.
     */
    public static void shareToQzone(Activity activity, String title, String description, Bitmap bitmap,
        String targetUrl) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> list = new ArrayList<>();
            String savePath = saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
            if (!TextUtils.isEmpty(savePath)) {
                list.add(savePath);
            }

            params.putStringArrayList("imageUrl", list);
            mTencent.shareToQzone(activity, params, new TencentShareListener());
        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a local image through the QQ share call rather than shareToQzone, relying on the cflag
     * extra to route it to Qzone.
     */
    public static void shareToQzone(Activity activity, String imagePath) {
        if (isAppInstalled(activity, "com.tencent.mobileqq")) {
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", activity.getString(R.string.app_name));
            params.putInt("req_type", 5);
            // 分享时自动打开QQ空间
            params.putInt("cflag", 1);
            mTencent.shareToQQ(activity, params, new TencentShareListener());

        } else {
            Toast.makeText(activity, R.string.common_share_no_qq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the outcome of each QQ and Qzone share. Every callback is empty, so results are
     * neither reported nor acted on, and each share call passes a new instance.
     */
    private static class TencentShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }
}
