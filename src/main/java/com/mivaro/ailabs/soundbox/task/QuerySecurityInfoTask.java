/*
 * Checks with the server whether the privacy agreement has been taken down. If it has,
 * PrivacyRuleUpdateActivity is opened from the given Activity to show the new terms.
 * querySecurityInfo sends a GET with the user's customer number and the device's Android ID. The
 * reply comes back through the DisposeDataHandle to onSuccess, which parses it with Gson in
 * parseData. No Handler receives results: a failure is only logged, and a success either starts
 * the activity or does nothing.
 */
package com.mivaro.ailabs.soundbox.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.activity.PrivacyRuleUpdateActivity;
import com.mivaro.ailabs.soundbox.bean.PrivacyRuleData;
import com.mivaro.ailabs.soundbox.bean.PrivacyRuleRes;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

/**
 * describe : 隐私政策升级和下架Task
 */

public class QuerySecurityInfoTask implements DisposeDataListener {

    private static final String TAG = "QuerySecurityInfoTask";
    private Activity mActivity;
    //用于回调
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QuerySecurityInfoTask(Activity activity) {
        mActivity = activity;
    }

    public void querySecurityInfo() {
        String url = SoundBoxConfig.getInstance().mQuerySecurityInfoUrl;
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        // Without a user bean, customerNum keeps its initial value and the request is still sent.
        String customerNum = "";
        if (userBean != null) {
            customerNum = userBean.getCustNum();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("customerNum", customerNum);
        // The Android ID is read through the application instance, not through the held Activity.
        requestParams.put("deviceId", DeviceUtils.getAndroidID(AiSoundboxApplication.getInstance()));
        // This task uses a GET, unlike the POST tasks, and adds the shared head params from
        // CommonRequest.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, url, CommonRequest.getHeadParams(), requestParams), mDisposeData);
    }
    
    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        parseData(responseObj);
    }

    @Override
    public void onFailure(Object error) {
        // A failure is only logged, so no screen is shown and no message is sent.
        LogX.d(TAG, "onFailure:" + error);
    }

    @Override
    public void onCommonResponse(Object success) {

    }
    
    /**
     * agreementSh 为 0 时（隐私协议已下架）显示隐私协议升级弹框，
     * agreementCategoryInfo 为弹框的标题和内容
     */
    private void parseData(Object responseObj) {
        // Each early return in this method means no update screen: a null response, text Gson
        // cannot parse, or a response without data.
        if(responseObj == null){
            return;
        }
        PrivacyRuleRes res = null;
        try{
            // String.valueOf turns the non-null response into JSON text; any parse exception is
            // caught, which leaves res null.
            res = new Gson().fromJson(String.valueOf(responseObj), PrivacyRuleRes.class);
        }catch (Exception e){
            LogX.e(TAG, "e=" + e);
        }
        if(res ==null){
            return;
        }
        PrivacyRuleData data = res.getData();
        if(data==null){
            return;
        }
        String agreementSh = data.getAgreementSh();
        // Only the exact string "0" opens the update screen; "1", null or any other value leaves
        // the user where they are, and calling equals on the literal keeps a null agreementSh from
        // throwing.
        if("0".equals(agreementSh)){
            Intent intent = new Intent(mActivity, PrivacyRuleUpdateActivity.class);
            // The agreement category info travels to the new activity under the extra key
            // "PrivacyRule".
            intent.putExtra("PrivacyRule", data.getAgreementCategoryInfo());
            mActivity.startActivity(intent);
        }
        
    }

    /**
     * @param what 消息类型
     * @param obj 消息内容
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        // If the handler is null, the message is dropped rather than sent.
        if(handler == null){
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
