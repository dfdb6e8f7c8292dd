/*
 * Generic token-bearing request: callers chain setters for the URL, body map, method, timeout and
 * listeners, then call doExecute. getUrl appends standard app parameters as a query string. For
 * POST, getPostBody serializes the body map to JSON with GsonUtils, URL-encodes it and sends it as
 * the postjson form field. Results come back through onResult from NeedWithTokenTask, which passes
 * the JSON or the SuningNetError to every registered CommonCallBack. A map given to
 * setCommonParams is kept and written into on each getUrl.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class CommonTaskManager extends NeedWithTokenTask {
    /**
     * 使用GET请求
     */
    public static final int METHOD_GET = 0;
    /**
     * 使用POST请求
     */
    public static final int METHOD_POST = 1;
    private String reqUrl;
    private Map<String, Object> reqParams;
    private Map<String, String> commonParams;
    private Context mContext;
    private String reqMethod;
    /**
     * CopyOnWriteArrayList lets listeners be added or cleared while onResult is iterating, with
     * each loop working on a snapshot instead of throwing ConcurrentModificationException.
     */
    private List<CommonCallBack> mCommonbacks = new CopyOnWriteArrayList<>();
    private int mSocketTimeOut = 30000;

    public CommonTaskManager(Context context, String reqUrl) {
        super(context);
        mContext = context;
        this.reqUrl = reqUrl;
    }

    @Override
    public int getTimeoutMs() {
        return mSocketTimeOut;
    }

    public CommonTaskManager setReqParams(Map<String, Object> reqParams){
        this.reqParams = reqParams;
        return this;
    }

    public CommonTaskManager setTimeOut(int timeout)
    {
        mSocketTimeOut =timeout;
        return this;
    }

    public CommonTaskManager setMethod(String method)
    {
        reqMethod=method;
        return this;
    }

    public CommonTaskManager setListener(CommonCallBack listener)
    {
        // Replaces every existing listener; passing null leaves the list empty, so results are
        // then dropped.
        mCommonbacks.clear();
        if (listener != null) {
            mCommonbacks.add(listener);
        }
        return this;
    }

    public CommonTaskManager addListener(CommonCallBack listener) {
        // Duplicates are detected with contains, which uses equals, so the same callback is
        // notified once per result.
        if (listener != null && !mCommonbacks.contains(listener)) {
            mCommonbacks.add(listener);
        }
        return this;
    }

    @Override
    public int getMethod() {
        // Null, empty or "post" in any letter case selects POST; any other string selects GET.
        if(TextUtils.isEmpty(reqMethod) || "post".equalsIgnoreCase(reqMethod))
            return METHOD_POST;
        else
            return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        getCommonParams();
        String s3 = buildCommonBody(getCommonBody());
        if (TextUtils.isEmpty(reqUrl)) {
            throw new IllegalArgumentException();
        } else {
            return reqUrl + "?" + s3;
        }
    }

    @Override
    public String getPostBody() {
        if (getMethod() == METHOD_POST) {
            // A null or empty map gives "", so the body becomes just "postjson=".
            String raw = buildRequestBodyJson(reqParams);
            try {
                String encoded = "postjson=" + URLEncoder.encode(raw, "utf-8");
                // Only the unencoded JSON is logged, and only when the debug_mode flag is set.
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug(raw);
                }
                return encoded;
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, control falls through to the base class body.
                e.printStackTrace();
            }
        }
        return super.getPostBody();
    }


    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Success data is the JSONObject wrapped by NeedWithTokenTask.onNetResponse, and failure
        // data is the SuningNetError from onNetErrorResponse. A token-expired reply (code 4110)
        // still arrives here as a success.
        if (result.isSuccess()) {
            for (CommonCallBack callBack : mCommonbacks) {
                callBack.onNetResponse((JSONObject) result.getData());
            }
        } else {
            SuningNetError netError = (SuningNetError) result.getData();
            for (CommonCallBack callBack : mCommonbacks) {
                callBack.onNetErrorResponse(netError);
            }
        }
    }

    protected static String buildCommonBody(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        int count = params.size();
        for (int i = 0; i < count; i++) {
            NameValuePair param = params.get(i);
            String rawValue = param.getValue();
            String encodedValue = "";
            if (TextUtils.isEmpty(rawValue)) {
                encodedValue = "";
            } else {
                try {
                    encodedValue = URLEncoder.encode(rawValue, "utf-8");
                } catch (UnsupportedEncodingException uee) {
                    SuningLog.w("buildRequestBody", uee);
                    encodedValue = param.getValue();
                }
            }
            ret.append(param.getName()).append('=').append(encodedValue);
            if (i < count - 1) {
                ret.append('&');
            }
        }
        return ret.toString();
    }

    public List<NameValuePair> getCommonBody(){
        List<NameValuePair> mapToList = new ArrayList<NameValuePair>();
        Set<String> keySet = commonParams.keySet();
        Iterator<String> iterator = keySet.iterator();
        while(iterator.hasNext()){
            String next = iterator.next();
            String value = commonParams.get(next);
            NameValuePair nvp = new BasicNameValuePair(next, value);
            mapToList.add(nvp);
        }
        return mapToList;
    }

    /**
     * Reuses a map supplied by setCommonParams and overwrites only the six standard keys, so any
     * extra keys the caller added stay in the query. With a fresh LinkedHashMap, the keys appear
     * in the order they are put.
     */
    public Map<String, String> getCommonParams(){
        if(commonParams == null)
            commonParams = new LinkedHashMap<String, String>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
        commonParams.put("t", System.currentTimeMillis() + "");
        return commonParams;
    }

    /**
     * The map is kept by reference, and the next getCommonParams writes the standard keys into it,
     * so it must accept put calls.
     */
    public CommonTaskManager setCommonParams(Map<String, String> params){
        this.commonParams = params;
        return this;
    }

    private static String buildRequestBodyJson(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        return GsonUtils.toGson(params);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    /**
     * Starts the request through the base task's execute, which drives getUrl, getPostBody and the
     * response hooks.
     */
    public void doExecute(){
        execute();
    }

}
