/*
 * Issues a GET to UrlConstants.GET_APP_MSG with the standard app parameters as its query string.
 * The token header, redirect cap and response wrapping come from NeedWithTokenTask. onResult
 * passes the parsed JSON or the SuningNetError to the CommonCallBack given at construction.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GetAppMsgTask extends NeedWithTokenTask {
    private CommonCallBack callBack;
    private Map<String, String> commonParams;

    public GetAppMsgTask(Context context, CommonCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    public String getUrl() {
        String reqUrl = UrlConstants.GET_APP_MSG;
        // Must run before getCommonBody, which reads the commonParams map this call builds.
        getCommonParams();
        String s4 = reqUrl + "?" + buildCommonBody(getCommonBody());
        LogUtils.debug("url: " + s4);
        return s4;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Responses carrying code 4110 also land in this branch, because the base class always
        // reports a JSON reply as success.
        if (result.isSuccess()) {
            JSONObject jsonObject = (JSONObject) result.getData();
            callBack.onNetResponse(jsonObject);
        } else {
            SuningNetError netError = (SuningNetError) result.getData();
            // callBack is used without a null check, so a null callback given to the constructor
            // fails here.
            callBack.onNetErrorResponse(netError);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /**
     * 获取通用的 表单数据
     */
    public void getCommonParams() {
        // Takes the package name and version from the application singleton's context instead of
        // the one passed to the constructor, and adds no "t" timestamp.
        Context context = AiSoundboxApplication.getInstance().getApplicationContext();
        // HashMap iteration order is unspecified, so the order of parameters in the URL may differ
        // from the order of the put calls.
        commonParams = new HashMap<>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", context.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(context));
    }

    public List<NameValuePair> getCommonBody() {
        List<NameValuePair> mapToList = new ArrayList<NameValuePair>();
        Set<String> keySet = commonParams.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            String value = commonParams.get(next);
            NameValuePair nvp = new BasicNameValuePair(next, value);
            mapToList.add(nvp);
        }
        return mapToList;
    }

    /**
     * Encodes pairs as name=value joined by '&', with UTF-8 URL-encoded values; for example,
     * version "1.0" and format "json" give "version=1.0&format=json" in map iteration order. Null
     * or empty values become "name=".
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
}
