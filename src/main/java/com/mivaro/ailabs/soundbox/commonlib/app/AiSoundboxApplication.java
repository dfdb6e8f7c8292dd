/*
 * Sets up process-wide services when the app starts, then holds login and session data that other
 * code reaches through getInstance(). onCreate publishes the instance first, then reads screen
 * metrics, loads a custom font, opens a greenDAO session, starts the DuerSDK and MMDS, and posts a
 * sticky current-device event. Session fields live only in memory. Some setters also write to
 * SharedPreferences, while the init* variants set memory alone, so saved values can be restored at
 * startup without writing them back. globalInit is not called from onCreate and is annotated so
 * that overrides must call super.
 */
package com.mivaro.ailabs.soundbox.commonlib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.mapapi.SDKInitializer;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.base.login.bean.DfpToken;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoMaster;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoSession;
import com.mivaro.ailabs.soundbox.commonlib.greendao.utils.Helper;
import com.mivaro.ailabs.soundbox.commonlib.mqttpush.MQTTPushService;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.MMDSUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.device.IDevice;

import org.greenrobot.greendao.database.Database;

/**
 * 全局Application
 */
public class AiSoundboxApplication extends Application {
    private static final String TAG = AiSoundboxApplication.class.getSimpleName();
    /**
     * Assigned only in onCreate, so getInstance returns null to any caller that runs before
     * onCreate.
     */
    private static AiSoundboxApplication instance;

    private int screenWidth;
    private int screenHeight;
    private float screenDensity;

    /**
     * Static and filled by initCustomFont during onCreate; it stays null until then.
     */
    public static Typeface fontFace;//全局自定义字体

    public static AiSoundboxApplication getInstance() {
        return instance;
    }

    private DaoSession daoSession;
    private UserBean mUserBean;//用户信息
    private DfpToken mDfpToken;
    /**
     * Kept only in memory, so it resets to false each time the process starts.
     */
    private boolean isHasShowUpdate = false;//是否弹出更新框
    private String mAccessToken;//BAIDU的accessToken
    private BaiduUserInfo mBaiduUserInfo;//BAIDU的用户信息

    private String mBindErrorMessage;//绑定错误提示文案

    public String getAuthId(){
        return LoginAuthBindHelper.getInstance().getAuthId();
    }

    /**
     * 是否登陆苏宁的标志位
     */
    private boolean isSuningLoginFlag = false;
    /**
     * Default class name of the WebView activity; setWebViewClass replaces it.
     */
    private String webViewClass = "com.mivaro.mobile.login.webview.WebViewResetPwdActivity";//WebViewActivity的路径

    @Override
    public void onCreate() {
        super.onCreate();
        LogX.d(TAG, "------AiSoundboxApplication onCreate------");
        // Set before the init steps below so anything they call can already use getInstance().
        instance = this;
        // Runs only on API 28 exactly, not on later versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            CommonUtils.closeAndroidPDialog();
        }
        initScreen();
        initCustomFont();
        initDb();
        initBaiduSdk();
        MMDSUtils.init();
        //粘性事件，获取是否当前设备
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate starts its init steps.
        MultiDex.install(this);
    }

    private void initDb() {
        Helper helper = new Helper(this);
        // Opens or creates the database on the main thread at startup; the one session is then
        // shared through getDaoSession.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private void initScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    private void initCustomFont() {
        fontFace = Typeface.createFromAsset(getAssets(), "fonts/fzlbjt.ttf");
    }

    /**
     * 百度语音操作SDK的初始化
     */
    private void initBaiduSdk() {
        DuerSDK.initialize(this);
        // DuerSDK logs are switched off when StaticUtils.isReallyRealease() returns true, and left
        // on otherwise.
        DuerSDK.closeAllLogs(StaticUtils.isReallyRealease());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices when the process is killed, so
        // this uninitialize may never run.
        DuerSDK.uninitialize(this);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 用户信息
     */
    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public String getUserBeanCustNum() {
        // Returns an empty string rather than null when no user is set, so callers can concatenate
        // the result without a null check.
        if (null != getUserBean()) {
            return getUserBean().getCustNum();
        } else {
            return "";
        }
    }

    /**
     * 百度 获得的拥有授权的accessToken
     */
    public String getmAccessToken() {
        return mAccessToken;
    }

    public void setmAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
        // Also saved under BAIDU_ACCESS_TOKEN; initAccessToken sets the field without touching
        // preferences.
        SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_ACCESS_TOKEN", mAccessToken);
    }

    /**
     * 获取AccessToken，初始化调用，不写首选项
     */
    public void initAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    /**
     * 苏宁授权返回的authCode
     */
    private String mAuthCodeFromSuning;


    /**
     * 获得苏宁授权返回的authCode
     */
    public String getmAuthCodeFromSuning() {
        return mAuthCodeFromSuning;
    }

    /**
     * 设置苏宁授权返回的authCode
     */
    public void setmAuthCodeFromSuning(String authCodeFromSuning) {
        mAuthCodeFromSuning = authCodeFromSuning;
    }

    /**
     * 百度授权返回的authCode
     */
    private String mAuthCodeFromBaidu;

    /**
     * 获得百度授权返回的authCode
     */
    public String getmAuthCodeFromBaidu() {
        return mAuthCodeFromBaidu;
    }

    /**
     * 设置百度授权返回的authCode
     */
    public void setmAuthCodeFromBaidu(String authCodeFromBaidu) {
        mAuthCodeFromBaidu = authCodeFromBaidu;
    }

    //获得绑定错误提示文案
    public String getmBindErrorMessage() {
        return mBindErrorMessage;
    }

    //设置绑定错误提示文案
    public void setmBindErrorMessage(String mBindErrorMessage) {
        this.mBindErrorMessage = mBindErrorMessage;
    }

    /**
     * 判断是否登陆苏宁
     */
    private boolean isSuningLoginFlag() {
        return isSuningLoginFlag;
    }

    /**
     * 登陆苏宁标志位
     */
    public void setSuningLoginFlag(boolean suningLoginFlag) {
        isSuningLoginFlag = suningLoginFlag;
    }

    public boolean isSuningLogin(Activity activity) {
        // The result is true only when the flag is set and a UserBean exists. The activity
        // argument only decides whether a failure is logged: passing null, as checkSoundBoxMode
        // does, logs isLogin=false.
        boolean isLoginFlag = isSuningLoginFlag();
        if (!isLoginFlag) {
            LogX.e(TAG, "isLoginFlag==>>" + isLoginFlag);
        }
        boolean isLogin = isLoginFlag && isHasUserBean();
        if (!isLogin) {
            if (null == activity) {
                LogX.e(TAG, "isLogin==>>" + isLogin);
            }
        }
        return isLogin;
    }

    private boolean isHasUserBean() {
        boolean isHasUserBean = false;
        if (null != getUserBean()) {
            isHasUserBean = true;
        }
        // Logs at error level on every call, including when a user is present.
        LogX.e(TAG, "isHasUserBean==>>" + isHasUserBean);
        return isHasUserBean;
    }

    public boolean isBaiduLoginAndAuth(Activity activity) {
        // Delegates entirely to LoginAuthBindHelper; this class keeps no Baidu login flag of its
        // own.
        return LoginAuthBindHelper.getInstance().isBaiduLogin(activity);
    }

    public boolean isHasShowUpdate() {
        return isHasShowUpdate;
    }

    public void setHasShowUpdate(boolean hasShowUpdate) {
        isHasShowUpdate = hasShowUpdate;
    }

    public BaiduUserInfo getmBaiduUserInfo() {
        return mBaiduUserInfo;
    }

    /**
     * 百度 获得的用户信息
     */
    public void setmBaiduUserInfo(BaiduUserInfo BaiduUserInfo) {
        this.mBaiduUserInfo = BaiduUserInfo;
        // A null argument clears the stored id and name to empty strings instead of removing the
        // keys.
        if (null != BaiduUserInfo) {
            SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_USER_ID", BaiduUserInfo.getDumiUid());
            SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_USER_NAME", BaiduUserInfo.getUserName());
        } else {
            SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_USER_ID", "");
            SharedPreferencesUtils.setParam(getApplicationContext(), "BAIDU_USER_NAME", "");
        }
    }

    /**
     * Sets memory only, so a restored value is not written back to preferences.
     */
    public void initBaiduUserInfo(BaiduUserInfo BaiduUserInfo) {
        this.mBaiduUserInfo = BaiduUserInfo;
    }

    public String getBaiduUid() {
        String baiduUid = "";
        if (null != mBaiduUserInfo) {
            baiduUid = mBaiduUserInfo.getDumiUid();
        }
        return baiduUid;
    }
    /**
     * Unlike getBaiduUid, which returns "" when no info is loaded, this falls back to the
     * BAIDU_USER_ID saved by setmBaiduUserInfo. For example, after a restart and before
     * initBaiduUserInfo runs, it still returns the last saved uid. The cast expects that
     * preference to hold a String.
     */
    public String getLastBaiduUid() {
        String baiduUid = "";
        if (null != mBaiduUserInfo) {
            baiduUid = mBaiduUserInfo.getDumiUid();
        }else{
            baiduUid = (String) SharedPreferencesUtils.getParam(this, "BAIDU_USER_ID", "");
        }
        return baiduUid;
    }

    public DfpToken getmDfpToken() {
        return mDfpToken;
    }

    public void setmDfpToken(DfpToken mDfpToken) {
        this.mDfpToken = mDfpToken;
    }

    /**
     * 判断当前是否为智能音箱模式
     */
    public boolean checkSoundBoxMode() {
        boolean loginState = isSuningLogin(null);
        // Sound-box mode requires both a login and a saved device history equal to SOUNDBOX;
        // either check failing returns false.
        boolean isDeviceHistory = PreferenceUtils.getDeviceUseHistory(this) == IDevice.DeviceCategory.SOUNDBOX;
        return loginState && isDeviceHistory;
    }

    /**
     * 自定义WebViewActivity的路径
     */
    public void setWebViewClass(String webViewClass) {
        // Replaces the default activity class name held in webViewClass.
        this.webViewClass = webViewClass;
    }

    public String getWebViewClass() {
        return webViewClass;
    }

    /**
     * 统一编写的Application的初始化
     */
    @CallSuper
    public void globalInit() {
        //该方法默认处理了百度地图的初始化
        SDKInitializer.initialize(AiSoundboxApplication.getInstance());
        //启动MQTT推送服务
        MQTTPushService.actionStart(this);

        // These reporting calls run last, after the map SDK and the MQTT push service have been
        // started.
        StaticUtils.startSN();
        StaticUtils.doReport();
    }

}
