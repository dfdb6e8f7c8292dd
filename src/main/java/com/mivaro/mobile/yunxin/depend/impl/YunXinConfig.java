/*
 * Single holder of the settings that a chat and push library reads through IYunXinConfig: app
 * name, service and client environments, secret key, tokens, notification icons and risk-control
 * values. initYunxin must run first, because it stores the Context used by getPushTokenType and
 * picks the environment and key. setLoginParams, setParams and updateThirdToken then fill or
 * replace tokens later. Several getters return fixed strings or zero instead of stored state.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.depend.IYunXinConfig;
import com.mivaro.mobile.yunxin.depend.YunXinConstant;
import com.yxpush.lib.YxPushManager;

public class YunXinConfig implements IYunXinConfig {

    /**
     * Built eagerly at class load, so the null check in getInstance only matters if this field is
     * ever cleared.
     */
    private static YunXinConfig instance = new YunXinConfig();

    private Context mContext = null;

    private String mThirdToken;

    private String pushToken;

    private String mEnvClient;

    private String mEnvService;

    private String mAppName;

    private String mSecretKey;
    private String mDetect;
    private String mDfpToken;
    private int smallIcon = 0;
    private int largeIcon = 0;
    private int pushTokenType;

    private YunXinConfig() {
    }

    public synchronized static YunXinConfig getInstance() {
        if (instance == null) {
            instance = new YunXinConfig();
        }
        return instance;
    }

    public void initYunxin(Context context, String appName, String envService, String envClient) {
        Log.d("xsr", "initYunxin");
        mContext = context;
        mAppName = appName;
        initEnvironment(envService);
        mEnvClient = envClient;
       // Receives the caller's original envService. initEnvironment reassigns only its own
       // parameter copy, so passing "pre" stores mEnvService as "prexg" while initSecretKey still
       // compares "pre".
       initSecretKey(envService);
    }

    private void initSecretKey(String envService) {
        // The production key is the default; only an exact match with the PRE environment's string
        // switches to the PREXG key.
        mSecretKey=YunXinConstant.SERCRETKEY_PRD;
        if(TextUtils.equals(envService,YunxinEnvConfig.Env.PRE.getString()))
        {
            mSecretKey=YunXinConstant.SERCRETKEY_PREXG;
        }
    }

    private void initEnvironment(String envService) {
        // Only the exact lower-case "pre" is rewritten; any other value, including null, is stored
        // as given.
        if ("pre".equals(envService)) {
            envService = "prexg";
        }
        mEnvService = envService;
    }

    public void setLoginParams(String thirdToken,String pushToken,int smallIcon,int largeIcon,int pushTokenType) {
        mThirdToken = thirdToken;
        this.pushToken=pushToken;
        this.smallIcon=smallIcon;
        this.largeIcon=largeIcon;
        this.pushTokenType=pushTokenType;
        // All values are stored whatever their content; only the log line differs when the push
        // token is null or empty.
        if(!TextUtils.isEmpty(pushToken)) {
            SuningLog.i("YunXinConfig---pushToken", pushToken);
        }else
        {
            SuningLog.i("YunXinConfig---pushToken", "poshToken为空");
        }
    }
    public void setParams(String dfpToken,String detect){
        // Both values must be non-empty to be stored. If either is missing, neither field changes
        // and the earlier values remain.
        if(TextUtils.isEmpty(dfpToken) || TextUtils.isEmpty(detect)){
            SuningLog.i("YunXinConfig---空", "风控参数为空");
        }else{
            mDfpToken=dfpToken;
            SuningLog.i("YunXinConfig---设备指纹", ""+dfpToken);
            mDetect=detect;
            SuningLog.i("YunXinConfig---人机参数", ""+detect);
        }
    }

    /**
     * Replaces only the third-party token. The token-update listener in YunXinDepend calls this
     * after a refresh.
     */
    public void updateThirdToken(String token) {
        mThirdToken = token;
        Log.d("YunXinConfig", "updateThirdToken: new Token set");

    }

    @Override
    public String getConfigAppName() {
        return mAppName;
    }

    @Override
    public String getConfigAppPackage() {
        return "com.mivaro.aiheadset";
    }

    @Override
    public String getConfigAppVariant() {
        return "";
    }

    @Override
    public String getConfigAppModel() {
        return "";
    }

    @Override
    public String getConfigAppMainActivity() {
        return "com.mivaro.aiheadset.action.MAIN";
    }

    @Override
    public String getConfigAppInitialActivity() {
        return "com.mivaro.ailabs.soundbox.action.INITIAL";
    }

    public String getConfigPluginName() {
        return "";
    }

    @Override
    public String getAppEnvService() {
        return mEnvService;
    }

    @Override
    public String getAppEnvClient() {
        return mEnvClient;
    }

    @Override
    public String getThirdToken() {
            return mThirdToken;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    @Override
    public int getPushTokenType() {
        // Asks YxPushManager about the device on each call, using the Context from initYunxin; the
        // pushTokenType stored by setLoginParams is not read here.
        return YxPushManager.getDevicePushCategory(mContext);
    }

    @Override
    public int getNotifyLargeIcon() {
        return largeIcon;
    }
    @Override
    public int getNotifySmallIcon() {
        return smallIcon;
    }

    @Override
    public int getRefreshIcon() {
        return 0;
    }

    @Override
    public String getSecretKey() {
        return mSecretKey;
    }



    @Override
    public String getDfpToken() { //设备指纹
        // Returns "" rather than null until setParams has stored a value; getDetect behaves the
        // same way.
        if(TextUtils.isEmpty(mDfpToken)){
            return "";
        }else {
            return mDfpToken;
        }
    }

    @Override
    public String getDetect() {//人机参数
        if(TextUtils.isEmpty(mDetect)){
            return "";
        }else {
            return mDetect;
        }
    }

    @Override
    public String getAppCode() {
        return "XBEJ";
    }

}
