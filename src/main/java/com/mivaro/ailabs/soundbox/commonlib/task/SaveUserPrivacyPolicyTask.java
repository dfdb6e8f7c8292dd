/*
 * Uploads the user's changed privacy-policy list to the headset backend. execute builds the URL
 * from a fixed endpoint plus common query parameters, puts the JSON from PrivacyUtils into a
 * postJson form field, and sends it with token headers through requestForHeadset. Replies are
 * handled in onCommonResponse, which parses the JSON, broadcasts a token-expired action for code
 * 4110 and passes the object to the optional listener. Network failures and parse errors go to the
 * listener's error callback, so setListener must be called before execute for either to be seen.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

import org.json.JSONObject;

/**
 * 保存用户隐私协议
 */
public class SaveUserPrivacyPolicyTask implements DisposeDataListener {
    private static final String TAG = "SaveUserPrivacyPolicyTask";
    private Context mContext;
    private JsonResponseListener mCallback;

    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    String mCustNum;

    public SaveUserPrivacyPolicyTask(Context context, String mCustNum) {
        this.mContext = context;
        this.mCustNum = mCustNum;
    }

    public void setListener(JsonResponseListener listener) {
        this.mCallback = listener;
    }

    public String getUrl() {
        // Example result: the endpoint, then "?version=1.0&format=json&appplt=android&appid="
        // followed by the package name and "&appversion=" with the version name.
        String url = UrlConstants.SAVE_USER_PRIVACY_POLICY + "?" + (getCommonParams());
        LogUtils.debug("url: " + url);

        return url;
    }

    /**
     * common params of URL
     * @return
     */
    public String getCommonParams() {
        return "version=1.0&format=json&appplt=android&appid=" + mContext.getPackageName() + "&appversion="+ UrlConstants.getVerName(mContext);
    }



    private String buildRequestBodyJson() {
        return PrivacyUtils.getPolicyChangedListJson(mContext, mCustNum);
    }

    /**
     * posts the changed privacy policy list of the user
     */
    public void execute() {
        final String url = getUrl();

        RequestParams entity = new RequestParams();
        String postJson = buildRequestBodyJson();
        // The policy list is sent as one form field holding a JSON string, not as a raw JSON body.
        entity.put("postJson", postJson);

        CommonOkHttpClient.requestForHeadset(CommonRequest.createPostRequest(TAG, url, CommonRequest.getHeaderParaToken(), entity),  mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        LogUtils.debug(TAG + "o onFailure");
        if (mCallback != null) {
            mCallback.onNetErrorResponse(reasonObj);
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        try {
            JSONObject object = new JSONObject(responseObj.toString());
            // optInt returns 0 when code is absent or not numeric, so such replies skip the token
            // check.
            int code = object.optInt("code");
            // 4110 is the code the log line reports as an expired token; the app is told through a
            // broadcast.
            if (code == 4110) {
                LogUtils.warn("Token expired, request it.");
                Intent it = new Intent("com.mivaro.ailabs.soundbox.action.TOKEN_EXPIRED");
                // setPackage limits delivery to receivers in this app's own package.
                it.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(it);
            }
            // The listener gets the parsed object for every code, 4110 included.
            if (mCallback != null) {
                mCallback.onNetResponse(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                // The parse exception is wrapped in an OkHttpException with code -2 so the
                // listener gets the same type as for network failures.
                mCallback.onNetErrorResponse(new OkHttpException(-2, e));
            }
        }
    }
}
