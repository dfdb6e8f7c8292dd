/*
 * Queries the customer number for an access token through a POST and handles the reply in
 * onSuccess. A "0000" reply reads custNum from its data object. Any other code shows the server
 * message and logs the Baidu account out. Parse errors and network failures also log the account
 * out. onCommonResponse does nothing.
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
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

import org.json.JSONObject;

public class QueryCustNumTask extends BaseAuthTask implements DisposeDataListener {
    /**
     * Routes the HTTP client's callbacks to this task.
     */
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    /**
     * Passed as the request tag in getCustnumCodeRequest.
     */
    public static final String TAG_GET_TRIGGERTOKEN = "QueryCustNumTask";

    @Override
    public void onSuccess(Object responseObj) {
        try {
            JSONObject jsonObject = new JSONObject(responseObj.toString());
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("0000".equals(code)) {
                // Without a data object this is null, and the next line throws into the catch,
                // which logs out.
                JSONObject data = jsonObject.optJSONObject("data");
                String custNum = data.optString("custNum");
                if (!TextUtils.isEmpty(custNum)) {
                    if (!custNum.equals(AiSoundboxApplication.getInstance().getUserBeanCustNum())) {
                    }
                }
            } else {
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), msg);
                LoginAuthBindHelper.getInstance().baiduAccountLogout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoginAuthBindHelper.getInstance().baiduAccountLogout();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        ResponseUtils.showErroMsg(reasonObj);
        LoginAuthBindHelper.getInstance().baiduAccountLogout();
    }

    //业务请求方法
    public void getCustnumCodeRequest(String accessToken) {
        RequestParams params = createCommonRequstParams();
        //请求参数、根据接口文档设置
        params.put("accessToken", accessToken);
        //请求方式及路径，执行业务请求数据
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_GET_TRIGGERTOKEN,
                SoundBoxConfig.getInstance().mQueryCustNumUrl, params), disposeData);
    }
}
