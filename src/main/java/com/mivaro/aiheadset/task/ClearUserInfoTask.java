/*
 * Sends a form-encoded request whose query string carries a fixed set of app parameters and whose
 * POST body carries a caller-supplied option string. Callers chain setters for the option, method,
 * timeout and listener, and the network layer then calls getUrl, getPostBody and the response
 * hooks. getUrl must rebuild commonParams before getCommonBody reads it, so the two are always
 * called in that order. Successful responses and errors go straight to the single CommonCallBack
 * set through setListener, and no SuningNetResult is returned.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ClearUserInfoTask extends SuningJsonTask{
    /**
     * 使用GET请求
     */
    public static final int METHOD_GET = 0;
    /**
     * 使用POST请求
     */
    public static final int METHOD_POST = 1;
    public static final String HEAD_OPTION = "276000000010";
    public static final String NICKNAME_OPTION = "276000000020";

    private String reqUrl;
    private String reqParams;
    private Map<String, String> commonParams;
    private Context mContext;
    private String reqMethod;
    /**
     * Timeout in milliseconds returned by getTimeoutMs; 30000 means 30 seconds unless setTimeOut
     * replaces it.
     */
    private int mSocketTimeOut = 30000;

    private CommonCallBack mCommonback;

    public ClearUserInfoTask(Context context, String reqUrl) {
        mContext = context;
        this.reqUrl = reqUrl;
    }

    @Override
    public int getTimeoutMs() {
        return mSocketTimeOut;
    }

    /**
     * The string is placed verbatim, not URL-encoded, inside brackets in the POST body; for
     * example "abc" becomes "postjson=[abc]".
     */
    public ClearUserInfoTask setClearOption(String reqParams){
        this.reqParams = reqParams;
        return this;
    }

    public ClearUserInfoTask setTimeOut(int timeout)
    {
        mSocketTimeOut =timeout;
        return this;
    }

    public ClearUserInfoTask setMethod(String method)
    {
        reqMethod=method;
        return this;
    }

    public ClearUserInfoTask setListener(CommonCallBack listener)
    {
        mCommonback=listener;
        return this;
    }

    @Override
    public int getMethod() {
        // Any non-empty reqMethod selects GET, whatever its text; only null or empty keeps POST.
        if(TextUtils.isEmpty(reqMethod))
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
        // Rebuilds the map on every call so the "t" timestamp is current, and it must run before
        // getCommonBody, which reads commonParams.
        getCommonParams();
        String s3 = buildCommonBody(getCommonBody());
        // A null or empty reqUrl throws IllegalArgumentException, but only after the query string
        // has been built.
        if (TextUtils.isEmpty(reqUrl)) {
            throw new IllegalArgumentException();
        } else {
            String s4 = reqUrl + "?" + s3;
            LogUtils.debug("url: " + s4);
            return s4;
        }
    }

    @Override
    public String getPostBody() {
        if (getMethod() == METHOD_POST) {
            String postBody = "postjson=" + "[" + reqParams + "]";
            LogUtils.debug(postBody);
            return postBody;
        } else {
            return super.getPostBody();
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // setListener must have been called before a response arrives, because mCommonback is used
        // without a null check; returning null hands no result back to the base task.
        mCommonback.onNetResponse(response);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        mCommonback.onNetErrorResponse(error);
        return null;
    }


    /**
     * Joins pairs as name=value separated by '&', URL-encoding each value in UTF-8, so "1.0" stays
     * "1.0" and a space becomes '+'. Null or empty values give "name=", and the raw value is used
     * if UTF-8 encoding is reported unsupported.
     */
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

    /**
     * Copies commonParams into pairs in the LinkedHashMap's insertion order, so the query keys
     * appear in the order getCommonParams puts them.
     */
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

    public void getCommonParams(){
        commonParams = new LinkedHashMap<String, String>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
        commonParams.put("t", System.currentTimeMillis() + "");
    }

    private static String buildRequestBodyJson(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        return GsonUtils.toGson(params);
    }
}
