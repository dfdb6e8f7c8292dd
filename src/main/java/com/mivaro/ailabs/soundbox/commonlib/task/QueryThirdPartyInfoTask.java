/*
 * Fetches the third-party account linked to the signed-in user from the backend and brings the
 * app's Baidu login state in line with it. queryThirdPartInfo sends a GET, and disposeData routes
 * the reply back to onSuccess or onFailure here. On code "0" with a data object, the server id is
 * checked against the locally stored BAIDU_USER_ID, a new BaiduUserInfo is stored on the
 * application singleton, and, when the constructor flag is set, that info is posted as both a
 * plain and a sticky event. Every other outcome logs the Baidu account out and reports a null
 * login event to the main page.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.text.TextUtils;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import org.json.JSONObject;

public class QueryThirdPartyInfoTask implements DisposeDataListener {
    public static final String TAG = "QueryThirdPartyInfoTask";

    /**
     * Handle given to the HTTP client so that its responses reach this instance's callbacks.
     */
    DisposeDataHandle disposeData = new DisposeDataHandle(this);

    /**
     * Set only by the constructor; it decides whether the success events and the null event from
     * sendNullEventNoticeToMainPage are posted.
     */
    private boolean mIsNoticeMainPage = false;

    public QueryThirdPartyInfoTask(boolean isNoticeMainPage) {
        this.mIsNoticeMainPage = isNoticeMainPage;
    }

    @Override
    public void onSuccess(Object responseObj) {
        try {
            // A null or non-JSON response throws here and ends in the catch below, which treats it
            // like a failed lookup.
            JSONObject jsonObjectResponse = new JSONObject(responseObj.toString());
            String resultCode = jsonObjectResponse.optString("code");
            String msg = jsonObjectResponse.optString("msg");
            // Only the exact string "0" counts as success; a missing code gives "" from optString
            // and takes the else branch.
            if ("0".equals(resultCode)) {
                JSONObject jsonObjectData = jsonObjectResponse.optJSONObject("data");
                if (jsonObjectData != null) {
                    // optString returns "" rather than null for an absent key, so both ids can be
                    // empty strings from here on.
                    String baiduBindId = jsonObjectData.optString("thirdPartyAccountName");
                    String baiduUserId = jsonObjectData.optString("thirdPartyAccountId");

                    // The boolean result is not used: a mismatch or empty id only logs out, and
                    // the lines below still store and broadcast the server's info.
                    localBaiduIdAndServerBaiduIdIsSame(baiduUserId);
                    BaiduUserInfo baiduUserInfo = new BaiduUserInfo(baiduUserId,baiduBindId, "");
                    AiSoundboxApplication.getInstance().setmBaiduUserInfo(baiduUserInfo);
                    // The sticky post lets a page that registers after this point still receive
                    // the bound user info.
                    if (mIsNoticeMainPage) {
                        //1. 通知百度登录成功
                        EventBusUtils.post(baiduUserInfo);
                        //2.黏性广播主页面自动获取百度用户权益信息
                        EventBusUtils.postSticky(new StickyBindBaiduEvent(baiduUserInfo));
                    }

                } else {
                    //删除百度相关的登录信息
                    LoginAuthBindHelper.getInstance().baiduAccountLogout();
                    // A success code with no data object means no account is bound, so local Baidu
                    // login data is dropped.
                    sendNullEventNoticeToMainPage();
                }
            } else {
                //删除百度相关的登录信息
                LoginAuthBindHelper.getInstance().baiduAccountLogout();
                sendNullEventNoticeToMainPage();
                // Shows the server's msg, which is an empty string when the response has none.
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), msg);
            }
        } catch (Exception e) {
            //删除百度相关的登录信息
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
            sendNullEventNoticeToMainPage();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        //删除百度相关的登录信息
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        // Unlike the other failure paths, this posts the null event whatever mIsNoticeMainPage
        // holds.
        LoginAuthBindHelper.sendNullEventBus();
        ResponseUtils.showErroMsg(reasonObj);
    }

    @Override
    public void onCommonResponse(Object responseObj) {
    }

    /**
     * 苏宁云后台请求第三方登录相关信息
     */
    public void queryThirdPartInfo() {
        RequestParams requestParams = new RequestParams();

        // The query params are empty; the request relies on the configured URL and the headers
        // from getHeadParams.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG, SoundBoxConfig.getInstance().mQueryThirdPartyInfoUrl, CommonRequest.getHeadParams(), requestParams), disposeData);
    }


    /**
     * 比较苏宁云后台同步的百度id和本地记录的百度id，不一致时登出百度账号
     */
    boolean localBaiduIdAndServerBaiduIdIsSame(final String lateBaiduUserId) {
        // Returns true only when both ids are non-empty and equal; each of the three other
        // branches logs out. Example: server "123" and local "123" give true; server "123" and
        // local "" log out and give false.
        boolean isSame = false;
        //1.苏宁服务器上绑定账号成功
        if (!TextUtils.isEmpty(lateBaiduUserId)) {
            String lastLoginBaiduIdFromLocal = SharedPreferencesUtils.getParam(AiSoundboxApplication.getInstance()
                    .getApplicationContext(), "BAIDU_USER_ID", "").toString();
            //2.本地记录的最后一次百度账号登录的id
            if (!TextUtils.isEmpty(lastLoginBaiduIdFromLocal)) {
                //3.苏宁云后台同步过来的id和本地id比较
                if (lateBaiduUserId.equals(lastLoginBaiduIdFromLocal)) {
                    isSame = true;
                    LogX.i("isSame", "baidu login id is same");

                } else {
                    //logout baidu Account
                    LogX.i("isSame", "last login baidu id is different from local baidu id");
                    LoginAuthBindHelper.getInstance().baiduAccountLogout();
                }
            } else {
                //logout baidu Account
                LogX.i("isSame", "last login baidu id from local is null");
                LoginAuthBindHelper.getInstance().baiduAccountLogout();
            }
        } else {
            LogX.i("isSame", "baiduUserId from Suning server is null");
            //logout baidu Account
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
        }
        return isSame;
    }

    void sendNullEventNoticeToMainPage() {
        // Failure paths in onSuccess post the null event only when the main page asked for notice.
        if (mIsNoticeMainPage) {
            //1. 通知 登录失败
            LoginAuthBindHelper.sendNullEventBus();
        }
    }
}
