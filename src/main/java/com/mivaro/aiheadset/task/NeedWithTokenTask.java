/*
 * Base class for requests that carry the stored token. Each instance sends the token as a header,
 * registers itself as its own result listener, and stops following redirects after a fixed count.
 * It wraps every JSON reply or network error in a BasicNetResult that subclasses receive through
 * onResult. A reply with code 4110 also triggers a package-local token-expired broadcast.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 需要Token的"Task"必须从这里派生,否则可能获取不到Token
 */
public abstract class NeedWithTokenTask extends SuningJsonTask implements SuningNetTask.OnResultListener {

    private Context context;
    private URL url;

    private int mRedirectTimes = 0;
    /**
     * Each new instance takes the current static counter and then increments it, so tasks are
     * numbered 0, 1, 2 and so on; the number only tags log lines.
     */
    private int mSerialNum = serialNum++;
    private static int serialNum = 0;

    public NeedWithTokenTask(Context context) {
        this.context = context.getApplicationContext();
        // Registering itself here is what routes results to each subclass's onResult.
        setOnResultListener(this);
    }

    @Override
    protected boolean onRedirect(String location) {
        // The count rises before the check, so the tenth redirect is refused and at most nine are
        // followed.
        mRedirectTimes++;
        if (mRedirectTimes >= 10) {
            LogUtils.warn("[" + mSerialNum + "] Redirect over " + mRedirectTimes + " times, stop it.");
            return false;
        }
        LogUtils.debug("[" + mSerialNum + "] Redirect in " + mRedirectTimes + " times.");
        return super.onRedirect(location);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        // Builds a new map rather than extending the base headers, so this token header is the
        // only one returned here.
        headerMap.put("BJDEV-TK", PreferenceUtils.getToken(context));
        return headerMap;
    }

    @Override
    protected void onStart() {
        if (ApkUtils.isMainModuleDebug() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            // url holds whatever getRequest last recorded and is null before its first call.
            LogUtils.debug("[" + mSerialNum + "] Start query " + url);
        }
    }

    @Override
    public Request<JSONObject> getRequest() {
        Request<JSONObject> request = super.getRequest();
        try {
            // On a malformed URL, the exception is printed and url keeps its previous value.
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public final SuningNetResult onNetResponse(JSONObject response) {
        if (ApkUtils.isMainModuleDebug() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("[" + mSerialNum + "] response: " + response);
        }
        // optInt yields 0 when "code" is missing or not numeric, so such replies do not trigger
        // the token broadcast.
        int code = response.optInt("code");
        if (code == 4110) {
            LogUtils.warn("Token expired, request it.");
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.TOKEN_EXPIRED");
            // setPackage limits the token-expired broadcast to receivers in this app's own
            // package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        // The reply is reported as a success even when the code is 4110, so subclasses still
        // receive the JSON and must inspect its code themselves.
        return new BasicNetResult(true, response);
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (ApkUtils.isMainModuleDebug() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.warn("[" + mSerialNum + "] error: " + error);
        }
        return new BasicNetResult(false, error);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
