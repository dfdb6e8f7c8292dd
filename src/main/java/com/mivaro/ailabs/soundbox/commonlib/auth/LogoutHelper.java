/*
 * Static helpers for ending a local session and for leaving the login page. logout wipes the login
 * data kept on AiSoundboxApplication, in shared preferences, in the OkHttp cookie store and in the
 * WebView cookies, and logs the DuerSDK account out. toGoPage closes the login page, opening the
 * main page first when asked to.
 */
package com.mivaro.ailabs.soundbox.commonlib.auth;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

/**
 * 本地登出与登录后的去向
 */
public class LogoutHelper {

    /**
     * Implicit action that toGoPage limits to this app's own package.
     */
    private static final String ACTION_MAIN = "com.mivaro.ailabs.soundbox.action.MAIN";

    /**
     * 清除本地登录状态：用户信息、登录标志、授权码、百度授权、保存的会员编号与手机号、登录 cookie。
     * isToLogin 为 true 时随后打开登录页。
     */
    public static void logout(boolean isToLogin) {
        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        app.setUserBean(null);
        app.setSuningLoginFlag(false);
        app.setmAuthCodeFromSuning(null);
        app.setmAuthCodeFromBaidu(null);
        app.initBaiduUserInfo(null);
        // This also empties the stored accessToken before the SDK logout.
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        SharedPreferencesUtils.clearParam(app, "custNum");
        SharedPreferencesUtils.clearParam(app, "mobile");
        // Clearing the cookie store removes authId, so getAuthId returns "" afterwards.
        CommonOkHttpClient.mSharedPrefsCookiePersistor.clear();
        WebViewUtil.getInstance().clearCookiesForLogin(app);
        if (isToLogin) {
            ActivityUtil.gotoLogin();
        }
    }

    /**
     * 登录完成后离开登录页：goToCode 不小于 0 时（调用方已关闭原页面）回到主页面，否则回到打开登录页的页面。
     */
    public static void toGoPage(Activity activity, int goToCode) {
        if (goToCode >= 0) {
            Intent intent = new Intent(ACTION_MAIN);
            intent.setPackage(activity.getPackageName());
            // Example: goToCode 0 brings an existing main page to the top and closes the pages
            // above it, rather than opening a second main page.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
