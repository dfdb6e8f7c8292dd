/*
 * Requests the privacy policy info with a GET through the headset client and passes the parsed
 * JSON to a listener. The caller should call setListener before execute: each callback checks
 * mCallback for null and drops the result when it is unset. The login flag given to the
 * constructor picks between two endpoints. The request carries the package name and app version
 * taken from the context. Replies are handled in onCommonResponse, and onSuccess is left empty.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

import org.json.JSONObject;

public class GetPrivacyPolicyInfoTask implements DisposeDataListener {

    private static final String TAG = "GetPrivacyPolicyInfoTask";

    private Context mContext;

    private boolean mIsLogined;

    private JsonResponseListener mCallback;

    /**
     * Registers this task as the listener the HTTP client reports back to; one handle exists per
     * task instance.
     */
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public GetPrivacyPolicyInfoTask(Context context, boolean isLogined) {
        mIsLogined = isLogined;
        mContext = context;
    }

    public void setListener(JsonResponseListener callback) {
        mCallback = callback;
    }

    public void execute() {
        // The empty default never survives, because both branches assign a URL.
        String urlInfo = "";


        if (mIsLogined) {
            urlInfo = UrlConstants.GET_PRIVACY_POLICY_INFO_LOGINED;
        } else {
            urlInfo = UrlConstants.GET_PRIVACY_POLICY_INFO;
        }

        LogUtils.debug("url=" + urlInfo);

        RequestParams requestParams = new RequestParams();
        requestParams.put("version", "1.0");
        requestParams.put("format", "json");
        requestParams.put("appplt", "android");
        requestParams.put("appid", mContext.getPackageName());
        requestParams.put("appversion", UrlConstants.getVerName(mContext));
        // The current epoch milliseconds are sent as a string, so repeated requests differ in this
        // value.
        requestParams.put("t", System.currentTimeMillis() + "");

        CommonOkHttpClient.requestForHeadset(CommonRequest.createGetRequest(TAG, urlInfo,
                CommonRequest.getHeaderParaToken(), requestParams), mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        LogUtils.debug("getPrivacyPolicyInfo onFailure");
        if (null != mCallback) {
            mCallback.onNetErrorResponse(reasonObj);
        }

    }

    @Override
    public void onCommonResponse(Object responseObj) {
        try {
            // A body that is not JSON throws here and reaches the listener as an OkHttpException
            // with code -2.
            JSONObject response = new JSONObject(responseObj.toString());
            int code = response.optInt("code");
            // Code 4110 broadcasts a token-expired action, and setPackage restricts delivery to
            // this app's package. The response is still passed to the listener afterwards.
            if (code == 4110) {
                LogUtils.warn("Token expired, request it.");
                Intent intentTokenExpired = new Intent("com.mivaro.ailabs.soundbox.action.TOKEN_EXPIRED");
                intentTokenExpired.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intentTokenExpired);
            }
            if (null != mCallback) {
                mCallback.onNetResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mCallback) {
                mCallback.onNetErrorResponse((new OkHttpException(-2, e)));
            }
        }
    }

}
