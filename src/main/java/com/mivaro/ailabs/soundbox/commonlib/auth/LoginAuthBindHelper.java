/*
 * Singleton for login-state checks and the DuerSDK account flow. isBaiduLogin either confirms an
 * existing DuerSDK login that has a stored accessToken, or starts loginBaidu. loginBaidu chains
 * three asynchronous steps: DuerSDK.login with the code from getmAuthCodeFromSuning, then fetching
 * the user info, then GetTriggerTokenTask. Auth codes and the token live on AiSoundboxApplication,
 * so this class keeps no state of its own.
 */
package com.mivaro.ailabs.soundbox.commonlib.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.task.GetTriggerTokenTask;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonlibConstant;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import okhttp3.Cookie;

/**
 * 苏宁账号登录状态与百度账号授权绑定：百度登录用苏宁授权码换百度授权码，再由 GetTriggerTokenTask 换取 accessToken，
 * 结果以 BaiduLoginResultEvent 通知。
 */
public class LoginAuthBindHelper {

    private static final String TAG = "LoginAuthBindHelper";

    private static final LoginAuthBindHelper instance = new LoginAuthBindHelper();

    private LoginAuthBindHelper() {
    }

    public static LoginAuthBindHelper getInstance() {
        return instance;
    }

    /**
     * 本地留有登录过的会员编号时可以自动登录
     */
    public boolean isCanAutonLogin() {
        // custNum comes from shared preferences; LogoutHelper.logout clears it, which makes this
        // return false.
        String custNum = String.valueOf(SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance(), "custNum", ""));
        return !TextUtils.isEmpty(custNum);
    }

    /**
     * 登录 cookie authId 的值，没有时为 ""
     */
    public String getAuthId() {
        // Scans every persisted cookie and returns the first one whose name equals KEY_AUTH_ID.
        for (Cookie cookie : CommonOkHttpClient.mSharedPrefsCookiePersistor.loadAll()) {
            if (CommonlibConstant.KEY_AUTH_ID.equals(cookie.name())) {
                return cookie.value();
            }
        }
        return "";
    }

    /**
     * 是否持有百度授权（accessToken）
     */
    public boolean isHasBaiduAuth() {
        // Any non-empty token counts as authorised.
        return !TextUtils.isEmpty(AiSoundboxApplication.getInstance().getmAccessToken());
    }

    /**
     * 百度账号已登录且已授权时返回 true；否则传入页面时发起百度登录，结果以 BaiduLoginResultEvent 通知。
     */
    public boolean isBaiduLogin(Activity activity) {
        // Both conditions are needed: a DuerSDK login without a stored token still starts a new
        // login.
        if (DuerSDK.isLogin() && isHasBaiduAuth()) {
            return true;
        }
        // With a null activity the method only reports false and starts nothing.
        if (activity != null) {
            loginBaidu(activity);
        }
        // Returns false at once, even when a login has just been started.
        return false;
    }

    private void loginBaidu(final Activity activity) {
        final AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        DuerSDK.login(activity, app.getmAuthCodeFromSuning(), new IResponseWithParamCallback<String>() {
            @Override
            public void onSuccess(String baiduAuthCode) {
                // The code is stored on the application before the user-info step begins.
                app.setmAuthCodeFromBaidu(baiduAuthCode);
                DuerSDK.asyncGetCurrentBaiduUserInfo(app, new IResponseWithParamCallback<BaiduUserInfo>() {
                    @Override
                    public void onSuccess(BaiduUserInfo baiduUserInfo) {
                        requestTriggerToken(baiduUserInfo);
                    }

                    @Override
                    public void onError(long code, String message) {
                        // An error fetching user info still requests the token, with null user
                        // info.
                        requestTriggerToken(null);
                    }
                });
            }

            @Override
            public void onError(long code, String message) {
                LogX.e(TAG, "baidu login failed: " + code + " " + message);
                // On login failure, a BaiduLoginResultEvent is posted with none of its fields set,
                // and the token step is never attempted.
                EventBusUtils.post(new BaiduLoginResultEvent());
            }
        });
    }

    private void requestTriggerToken(BaiduUserInfo baiduUserInfo) {
        // A new task for each request; baiduUserInfo may be null here.
        GetTriggerTokenTask task = new GetTriggerTokenTask();
        task.setmBaiduUserInfo(baiduUserInfo);
        task.getTriggerTokenRequest();
    }

    /**
     * 退出百度账号并丢弃百度授权
     */
    public void baiduAccountLogout() {
        AiSoundboxApplication app = AiSoundboxApplication.getInstance();
        // The token is cleared before the SDK logout, so isHasBaiduAuth returns false at once,
        // even while the logout is still pending.
        app.setmAccessToken("");
        DuerSDK.logout(app, new LogoutAccountCallback() {
            @Override
            public void onComplete() {
                LogX.d(TAG, "baidu account logout");
            }
        });
    }

    /**
     * 通知主页面：没有绑定百度账号（粘性）
     */
    public static void sendNullEventBus() {
        // Sticky, so a main page created later still receives it.
        EventBusUtils.postSticky(new StickyBindBaiduEvent());
    }
}
