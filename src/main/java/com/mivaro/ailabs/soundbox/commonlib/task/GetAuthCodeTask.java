/*
 * Requests an auth code or an access token from the server and routes the result. getAuCodeRequest
 * posts the common parameters from BaseAuthTask with this object as listener. On success, a
 * non-empty authCode is stored in the application, while an access token is stored and followed by
 * a third-party info query. When both are empty, the request is repeated once. Missing data, other
 * codes, parse errors and transport failures log out the third-party account; an expired-token
 * code starts an unbind. Main-page notices are sent only if the constructor received true.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.text.TextUtils;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import org.json.JSONObject;

/**
 * @类名: GetAuthCodeTask
 * @描述: 获取authcode
 */
public class GetAuthCodeTask extends BaseAuthTask implements DisposeDataListener {

    public static final String TAG_GET_AUTHCODE = "tagGetAuthCode";
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    /**
     * Limits the repeat request made when both values come back empty to one per instance.
     */
    private int times = 0;
    private boolean mIsNoticeMainPage = false;//通知首页标志

    public GetAuthCodeTask() {
        mIsNoticeMainPage = false;
    }

    public GetAuthCodeTask(boolean isNoticeMainPage) {
        mIsNoticeMainPage = isNoticeMainPage;
    }

    @Override
    public void onCommonResponse(Object sourceData) {

    }

    @Override
    public void onSuccess(Object sourceData) {
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject(sourceData.toString());
            String code = mJsonObject.optString("code");
            String msg = mJsonObject.optString("msg");
            JSONObject data = mJsonObject.optJSONObject("data");
            // authCode takes priority, so when both values are present the access token is
            // ignored.
            if (SUCCESS_RESPONSE.equals(code)) {//成功，authCode和accessToken有可能为空
                if (data != null) {
                    String authCode = data.optString("authCode");
                    String accessToken = data.optString("accessToken");
                    if (!TextUtils.isEmpty(authCode)) {//有authCode为一方请求
                        setAuthCodeToApp(authCode);
                        sendNullEventNoticeToMainPage();
                    } else if (!TextUtils.isEmpty(accessToken)) {//有accessToken为三方请求
                        AiSoundboxApplication.getInstance().setmAccessToken(accessToken);
                        QueryThirdPartyInfoTask queryInfoTask = new QueryThirdPartyInfoTask(mIsNoticeMainPage);
                        queryInfoTask.queryThirdPartInfo();
                    } else {//两者都为空时重新获取一次
                        // times is raised after the call, but the repeat's response arrives later
                        // on this same object with times already 1, so no third request follows.
                        if (times == 0) {
                            getAuCodeRequest();
                            times++;
                        }
                    }
                } else {
                    // A success code with no data object is handled like a failure: logout plus
                    // notice.
                    LoginAuthBindHelper.getInstance().baiduAccountLogout();
                    sendNullEventNoticeToMainPage();
                }

            } else if (FAILED_RESPONSE_TOKEN_EXPIRE.equals(code)) {
                // The expired-token response may still carry an authCode, which is stored before
                // the unbind starts.
                setAuthCode(data);
                //token已过期，需要调用解绑
                RemoveBindBaiduAccountTask removeBindBaiduAccountTask = new RemoveBindBaiduAccountTask();
                removeBindBaiduAccountTask.removeBindRequest();
            } else {
                LoginAuthBindHelper.getInstance().baiduAccountLogout();
                sendNullEventNoticeToMainPage();
                // The server's msg is shown as a toast only on this generic failure path.
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendNullEventNoticeToMainPage();
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        sendNullEventNoticeToMainPage();
    }

    void setAuthCode(JSONObject data) {
        if (data != null) {
            String authCode = data.optString("authCode");
            setAuthCodeToApp(authCode);
        }
    }

    void setAuthCodeToApp(String authCode) {
        if (!TextUtils.isEmpty(authCode)) {
            AiSoundboxApplication.getInstance().setmAuthCodeFromSuning(authCode);

            // Storing a non-empty auth code also logs out the third-party account, so each path
            // that stores a code, including the expired-token one, ends in a logout.
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
        }
    }

    /**
     * 向服务端请求授权码
     */
    public void getAuCodeRequest() {
        RequestParams requestParams = createCommonRequstParams();

        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_GET_AUTHCODE, SoundBoxConfig.getInstance().mGetAuthCodeUrl, requestParams), disposeData);
    }

    void sendNullEventNoticeToMainPage() {
        // Without the flag from construction, no path sends the event bus notice.
        if (mIsNoticeMainPage)
            LoginAuthBindHelper.sendNullEventBus();

    }
}
