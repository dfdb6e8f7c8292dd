/*
 * Static helpers that turn a pushed message's type code into an Android screen launch.
 * parseMessage reads the code as an integer and picks an implicit-action Intent, filling extras
 * from adId. toWebview opens a web page only when the network is connected. Every launch sets
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when the given Context is an application or service
 * context rather than an activity.
 */
package com.mivaro.mobile.yunxin.depend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class YunXinUtils {

    /**     * Sql展示列表插件表的表名     */
    private final static String DB_NAME = "YUNXIN_PLUGIN";
    private static final String TAG = "YunXinUtils";

    /**
     * launchChatActivityByChannelId
     *
     * @param context
     */
    public static void launchChatActivityByChannelId(Context context) {

    }

    /**
     * launchChatActivityByProduct
     *
     * @param context
     */
    public static void launchChatActivityByProduct(Context context) {

    }


    public static void login(Context context) {

    }

    public static void logout(Context context, String userId) {

    }

    /**
     * Opens NewsListActivity by explicit class, in a new task so a non-activity Context can start
     * it.
     */
    public static void launchNewsListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String YunXinPluginName() {
        return "";
    }

    public static void parseMessage(Context context, int messageID, String adTypeCode, String adId, Bundle params) {
        // adTypeCode must hold a decimal integer once surrounding spaces are trimmed; null or
        // non-numeric text throws before any branch runs. Codes not listed below fall to default,
        // and nothing opens.
        switch (Integer.parseInt(adTypeCode.trim())) {
            case 10000:
                try {
                    // Code 10000 expects adId to be JSON object text. Missing query or title keys
                    // become empty strings through optString. Text that is not JSON is caught and
                    // only printed, so no screen opens.
                    JSONObject jsonObject = new JSONObject(adId);
                    String query = jsonObject.optString("query");
                    String title = jsonObject.optString("title");
                    Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC_LIST");
                    intent.putExtra("query", query);
                    intent.putExtra("title", title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10002:
                Intent musicIntent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC");
                musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(musicIntent);
                break;
            case 10001:
                // Here adId is passed through unchanged as the programId extra and is not parsed
                // as JSON.
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO_LIST");
                intent.putExtra("programId", adId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 10003:
                Intent audioIntent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO");
                audioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(audioIntent);
                break;
            case 1002:
                // Code 1002 treats adId as the URL to load.
                toWebview(context, adId);
                break;
            default:
                break;
        }
    }

    public static void toWebview(Context context, String url) {
        // Without a connection a toast is shown instead and no activity starts.
        if (NetworkUtils.isNetworkConnected(context)) {
            LogUtils.debug("toWebview url: " + url);
            Intent baikeIntent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
            baikeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baikeIntent.putExtra("url", url);
            context.startActivity(baikeIntent);
        } else {
            ToastUtil.showToast(context, "网络不可用，请检查网络设置");
        }
    }
}
