/*
 * Exchanges the auth code stored on the application for an access token through a POST, then
 * spreads the result across the app. On a "0000" reply it stores the token on the application and
 * starts the third-party info sync when the user has a dumi uid. It then shows a toast and posts
 * an AuthBean and a BaiduLoginResultEvent carrying the user. Any other code, a parse error or a
 * network failure logs the Baidu account out and posts an empty BaiduLoginResultEvent. For the
 * user to be attached, setmBaiduUserInfo must be called before the reply arrives.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.text.TextUtils;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.ailabs.soundbox.commonlib.bean.AuthBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import org.json.JSONObject;

public class GetTriggerTokenTask extends BaseAuthTask implements DisposeDataListener {

    /**
     * Routes the HTTP client's callbacks to this task.
     */
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    public static final String TAG_GET_TRIGGERTOKEN = "tagTriggerToken";
    /**
     * Optional user set by the caller. When it is null, the token is still stored, but no sync
     * runs and the AuthBean carries no user name.
     */
    private BaiduUserInfo mBaiduUserInfo;

    public BaiduUserInfo getmBaiduUserInfo() {
        return mBaiduUserInfo;
    }

    public GetTriggerTokenTask() {
    }

    public void setmBaiduUserInfo(BaiduUserInfo mBaiduUserInfo) {
        this.mBaiduUserInfo = mBaiduUserInfo;
    }

    @Override
    public void onSuccess(Object responseObj) {
        //返回数据、根据请求码处理业务逻辑
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            // The code is compared as a string. A numeric 0 in the JSON would read as "0" and take
            // the failure branch.
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("0000".equals(code)) {
                JSONObject data = jsonObject.optJSONObject("data");
                // If the reply has no data object, data is null and this call throws. The catch
                // then logs out and posts an empty result event.
                String accessToken = data.optString("accessToken");
                AiSoundboxApplication.getInstance().setmAccessToken(accessToken);
                BaiduUserInfo userInfo = getmBaiduUserInfo();
                //异步更新云端的第三方信息
                if (userInfo != null) {
                    String dumi = userInfo.getDumiUid();
                    // The sync runs only with a non-empty dumi uid, but the user is stored on the
                    // application in either case.
                    if (!TextUtils.isEmpty(dumi)) {
                        AsncThirdPartyInfoTask task = new AsncThirdPartyInfoTask(userInfo.getDumiUid(), userInfo.getUserName());
                        task.asnyThirdPartInfo();
                    }
                    AiSoundboxApplication.getInstance().setmBaiduUserInfo(userInfo);
                }
                //广播获取accessToken成功
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), "授权成功");
                AuthBean authBean = new AuthBean();
                authBean.setAccessToken(accessToken);
                if (userInfo != null) {
                    authBean.setBaiduUserName(userInfo.getUserName());
                }
                // The AuthBean is posted before the login result event.
                EventBusUtils.post(authBean);
                EventBusUtils.post(new BaiduLoginResultEvent(userInfo));
            } else {
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), msg);
                // The server's msg is shown as is, so the toast is empty when the reply has no
                // msg.
                LoginAuthBindHelper.getInstance().baiduAccountLogout();
                EventBusUtils.post(new BaiduLoginResultEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
            EventBusUtils.post(new BaiduLoginResultEvent());
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        ResponseUtils.showErroMsg(reasonObj);
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
        EventBusUtils.post(new BaiduLoginResultEvent());
    }

    //业务请求方法
    public void getTriggerTokenRequest() {
        // Starts from the params built by BaseAuthTask. The auth code and redirect URI are read
        // from the application and the config at call time, so they must be set before this runs.
        // The extSystemId is a fixed value.
        RequestParams params = createCommonRequstParams();
        String authCode = AiSoundboxApplication.getInstance().getmAuthCodeFromBaidu();
        String mRedirrectUrl = SoundBoxConfig.getInstance().mRedirrectUrl;
        //请求参数、根据接口文档设置
        params.put("authCode", authCode);
        params.put("redirectUri", mRedirrectUrl);
        params.put("extSystemId", "139000002630");
        //请求方式及路径，执行业务请求数据
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_GET_TRIGGERTOKEN,
                SoundBoxConfig.getInstance().mGetTriggerTokenUrl, params), disposeData);
    }
}
