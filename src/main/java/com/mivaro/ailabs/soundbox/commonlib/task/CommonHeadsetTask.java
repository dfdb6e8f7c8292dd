/*
 * Builds and runs a configurable HTTP request and hands the parsed JSON back to a
 * JsonResponseListener. Callers chain setters for custom URL params, a postjson map, extra body
 * fields, the method and the listener, then call execute. execute adds fixed query params and any
 * custom ones to the URL and attaches token headers. It then sends either a GET with no body or a
 * POST with the built body. onCommonResponse parses the JSON, broadcasts a token-expired intent on
 * code 4110 and forwards the object; transport failures go to onNetErrorResponse.
 */
package com.mivaro.ailabs.soundbox.commonlib.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.JsonResponseListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.HeaderParams;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class CommonHeadsetTask implements DisposeDataListener {

    private static final String TAG = "CommonHeadsetTask";
    private JsonResponseListener mCallback;
    private Context mContext;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    public static String METHOD_GET = "get";
    public static String METHOD_POST = "post";
    private String requestTag;
    private String reqUrl;
    /**
     * Defaults to POST until setMethod overrides it before execute.
     */
    private String reqMethod = METHOD_POST;
    private Map<String, Object> postjsonParams;
    private Map<String, String> otherBodyParams;
    private Map<String, String> customParams;


    public CommonHeadsetTask(Context context, String url, String tag) {
        mContext = context;
        requestTag = tag;
        reqUrl = url;
    }

    /**
     * 请求时提交 postjson 参数
     *
     * @param postjsonParams
     * @return
     */
    public CommonHeadsetTask setPostjsonParams(Map<String, Object> postjsonParams) {
        this.postjsonParams = postjsonParams;
        return this;
    }

    /**
     * 提交其他增量请求参数
     *
     * @param otherBodyParams
     * @return
     */
    public CommonHeadsetTask setOtherBodyParams(Map<String, String> otherBodyParams) {
        this.otherBodyParams = otherBodyParams;
        return this;
    }

    /**
     * 设置自定义参数
     *
     * @param customParams
     * @return
     */
    public CommonHeadsetTask setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
        return this;
    }

    public CommonHeadsetTask setListener(JsonResponseListener callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 拼接 url 参数
     *
     * @return
     */
    private String getFullUrl() {
        // The common params always follow a new "?", so a reqUrl that already has a query string
        // gets a second "?". Custom params follow after "&".
        String fullUrl = reqUrl + "?" + getCommonParams();
        // getUrlCustomParas is evaluated twice, once for the check and once for the text, and each
        // call rebuilds the string from customParams.
        if (getUrlCustomParas() != null) {
            fullUrl = fullUrl + "&" + getUrlCustomParas();
        }
        return fullUrl;
    }

    private String getCommonParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("version=1.0&format=json&appplt=android&appid=")
                .append(mContext.getPackageName())
                .append("&appversion=")
                .append(UrlConstants.getVerName(mContext));
        return builder.toString();
    }

    private String getUrlCustomParas() {
        // Keys and values are joined as-is, without URL encoding, in the map's iteration order.
        if (customParams != null && customParams.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object key : customParams.keySet()) {
                String value = customParams.get(key);
                builder.append(key)
                        .append('=')
                        .append(value)
                        .append('&');
            }
            // Drops the trailing '&'. For {a=1, b=2} the builder holds "a=1&b=2&" and this returns
            // "a=1&b=2".
            return builder.substring(0, builder.length() - 1);
        }
        return null;
    }

    /**
     * 获取参数体
     *
     * @return
     */
    private RequestParams getPostBody() {
        // Stays null when both maps are null or empty, so such a POST goes out with null params.
        RequestParams params = null;
        if (postjsonParams != null && !postjsonParams.isEmpty()) {
            params = new RequestParams();
            // The whole postjson map is sent as one JSON string under the single form field
            // "postjson".
            params.put("postjson", buildJsonString(postjsonParams));
        }

        if (otherBodyParams != null && !otherBodyParams.isEmpty()) {
            if (params == null) {
                params = new RequestParams();
            }

            // Each extra entry becomes its own form field beside postjson.
            for (Object key : otherBodyParams.keySet()) {
                params.put((String) key, otherBodyParams.get((String) key));
            }
        }
        return params;
    }

    private String buildJsonString(Map<String, Object> requestMap) {
        if (requestMap == null || requestMap.isEmpty()) {
            return "";
        }
        return GsonUtils.toGson(requestMap);
    }

    /**
     * 设置请求方式 post | get
     *
     * @param reqMethod
     * @return
     */
    public CommonHeadsetTask setMethod(String reqMethod) {
        this.reqMethod = reqMethod;
        return this;
    }

    private String getMethod() {
        String method = METHOD_POST;
        // Null or empty falls back to POST. Any other value that is not "post" ignoring case, such
        // as "GET" or "put", becomes GET.
        if (!TextUtils.isEmpty(reqMethod)
                && !METHOD_POST.equalsIgnoreCase(reqMethod)) {
            method = METHOD_GET;
        }

        return method;
    }

    /**
     * 返回带 token 的请求头
     *
     * @return
     */
    private HeaderParams getHeaderParas() {
        return CommonRequest.getHeaderParaToken();
    }

    public void execute() {

        String url = getFullUrl();
        LogUtils.debug("full url=" + url);

        // A GET passes null params, so body maps set through the setters are ignored for GET
        // requests.
        CommonOkHttpClient.requestForHeadset(METHOD_GET.equals(getMethod())
                ? CommonRequest.createGetRequest(requestTag, url, getHeaderParas(), null)
                : CommonRequest.createPostRequest(requestTag, url, getHeaderParas(), getPostBody()), mDisposeData);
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
            JSONObject mJsonObject = new JSONObject(responseObj.toString());
            // optInt yields 0 when "code" is missing or not numeric, so such responses skip the
            // token branch and still reach the callback.
            int code = mJsonObject.optInt("code");

            //4110 过期 重新获取新的token
            if (code == 4110) {
                LogUtils.warn("Token expired, request it.");
                // setPackage limits the broadcast to receivers in this app's own package.
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TOKEN_EXPIRED");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }
            // The callback also receives responses carrying code 4110, after the broadcast has
            // gone out.
            if (null != mCallback) {
                mCallback.onNetResponse(mJsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (null != mCallback) {
                // A parse failure, including a null responseObj, is reported as an OkHttpException
                // with code -2 instead of a response.
                mCallback.onNetErrorResponse(new OkHttpException(-2, e));
                return;
            }
        }

    }
}
