/*
 * Holds app-wide setup and session state for an Application. initApp stores the Application and
 * runs init, which reads display metrics, loads a font asset, opens a greenDAO session,
 * initializes DuerSDK and the map SDK, starts an empty AsyncTask and calls StaticUtils.startSN.
 * Until initApp has run, the screen getters return 0, getDaoSession returns null and fontFace
 * stays null, so it must be called first. The remaining members store login data such as the user
 * bean, tokens, auth codes and Baidu user info, which isSuningLogin and the uid helpers read back.
 */
package com.mivaro.ailabs.soundbox.commonlib.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.mapapi.SDKInitializer;
import com.mivaro.ailabs.soundbox.commonlib.auth.LoginAuthBindHelper;
import com.mivaro.base.login.bean.DfpToken;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoMaster;
import com.mivaro.ailabs.soundbox.commonlib.greendao.dao.DaoSession;
import com.mivaro.ailabs.soundbox.commonlib.greendao.utils.Helper;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DaoUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.PostDatasToServices;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import org.greenrobot.greendao.database.Database;

public class ModuleInit  {
    public  static final String MODEL_ID = "0073006400020000";
    private static final String TAG = "AiSoundboxApplication";
    // 自定义字体
    public static Typeface fontFace;
    //屏幕宽
    private int screenWidth;
    //屏幕高
    private int screenHeight;
    //屏幕密度
    private float screenDensity;

    private DaoSession daoSession;
    private boolean isSuningLoginFlag;
    private UserBean mUserBean;
    private boolean isHasShowUpdate = false;
    private BaiduUserInfo mBaiduUserInfo;

    private String mAccessToken;
    private String mAuthCodeFromSuning;
    private String mAuthCodeFromBaidu;
    private String mBindErrorMessage;

    private Application mApp;
    private DfpToken mDfpToken;

    /**
     * An AsyncTask instance can be executed only once, so calling init a second time on the same
     * object makes execute throw IllegalStateException.
     */
    private AsyncTask asyncTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }
    };

    public void initApp(Application app){
        this.mApp = app;
        init();

    }

    public Application getInstance() {
        return mApp;
    }

    /**
     * Every step below reads mApp, so it must already be set, which initApp does before calling
     * this.
     */
    void init(){
        //屏幕加载
        initScreen();
        //加载自定义字体
        initCustomFont();
        initDb();
        initBaiduSdk();
        initMap();
        asyncTask.execute();
        StaticUtils.startSN();
    }


    /**
     * 消息删除
     */
    private void deleteMessage(){
        DaoUtil.deleteMessage(-6);
    }

    /**
     * 消息上传服务器
     */
    private void doPostMessage(){
        PostDatasToServices postDatasToServices = new PostDatasToServices(mApp);
        postDatasToServices.doPostEnUp();
    }

    private void initMap() {
        SDKInitializer.initialize(mApp);
    }

    /**
     * 创建数据库
     */
    private void initDb() {
        // init greenDAO helper
        Helper helper = new Helper(mApp);
        // Opens the database, creating it on the first call, and the session below uses this
        // connection.
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    private void initScreen() {
        DisplayMetrics m = mApp.getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeight = m.heightPixels;
        screenDensity = m.density;
    }

    private void initCustomFont() {
        fontFace = Typeface.createFromAsset(mApp.getAssets(), "fonts/fzlbjt.ttf");
    }

    /**
     * 初始化百度Sdk相应的方法
     */
    private void initBaiduSdk(){
        DuerSDK.initialize(mApp);
        // The logging switch takes its value from the release check in StaticUtils.
        DuerSDK.closeAllLogs(StaticUtils.isReallyRealease());
    }


    /**
     * 获取屏幕宽
     *
     * @return
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕高
     *
     * @return
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕密度
     *
     * @return
     */
    public float getScreenDensity() {
        return screenDensity;
    }


    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setUserBean(UserBean userBean) {
        this.mUserBean = userBean;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public String getUserBeanCustNum() {
        // Returns an empty string instead of null when no user is set, so callers can concatenate
        // or compare without a null check.
        return getUserBean() != null ? getUserBean().getCustNum() : "";
    }

    public String getmAccessToken() {
        return mAccessToken;
    }

    public void setmAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getmAuthCodeFromSuning() {
        return mAuthCodeFromSuning;
    }

    public void setmAuthCodeFromSuning(String mAuthCodeFromSuning) {
        this.mAuthCodeFromSuning = mAuthCodeFromSuning;
    }

    public String getmAuthCodeFromBaidu() {
        return mAuthCodeFromBaidu;
    }

    public void setmAuthCodeFromBaidu(String mAuthCodeFromBaidu) {
        this.mAuthCodeFromBaidu = mAuthCodeFromBaidu;
    }

    public String getmBindErrorMessage() {
        return mBindErrorMessage;
    }

    public void setmBindErrorMessage(String mBindErrorMessage) {
        this.mBindErrorMessage = mBindErrorMessage;
    }

    private boolean isSuningLoginFlag() {
        return isSuningLoginFlag;
    }

    public void setSuningLoginFlag(boolean isSuningLoginFlag) {
        this.isSuningLoginFlag = isSuningLoginFlag;
    }

    /**
     * Besides answering, this has a side effect on failure: with a non-null activity it opens the
     * login screen and finishes that activity, and with null it only logs. For example, if the
     * flag is true but no user bean is set, it returns false and the activity is closed.
     */
    public boolean isSuningLogin(Activity context) {
        boolean isLogin;
        boolean isLoginFlag = isSuningLoginFlag();
        if (!isLoginFlag)
            LogX.e("isSuningLogin", "isLoginFlag==>>" + isLoginFlag);

        // Both the flag and a stored user bean are required; either one alone counts as logged
        // out.
        if (isLoginFlag && isHasUserBean()) {
            isLogin = true;
        } else {
            isLogin = false;
            if (context != null) {
                ActivityUtil.gotoLogin();
                context.finish();
            } else {
                LogX.e("isSuningLogin", "isLogin==>>" + isLogin);
            }
        }
        return isLogin;
    }

    private boolean isHasUserBean() {
        boolean is = getUserBean() == null ? false : true;
        LogX.e("isHasUserBean", "isHasUserBean==>>" + is);
        return is;
    }

    public boolean isBaiduLoginAndAuth(Activity context) {
        return LoginAuthBindHelper.getInstance().isBaiduLogin(context);
    }

    public boolean isHasShowUpdate() {
        return isHasShowUpdate;
    }

    public void setHasShowUpdate(boolean hasShowUpdate) {
        isHasShowUpdate = hasShowUpdate;
    }

    public String getAuthId() {
        return LoginAuthBindHelper.getInstance().getAuthId();
    }

    public BaiduUserInfo getmBaiduUserInfo() {
        return mBaiduUserInfo;
    }

    public void setmBaiduUserInfo(BaiduUserInfo mBaiduUserInfo) {
        this.mBaiduUserInfo = mBaiduUserInfo;
        // The uid is also saved under BAIDU_USER_ID. Passing null clears the field here but leaves
        // the saved preference as it was.
        if (mBaiduUserInfo != null) {
            SharedPreferencesUtils.setParam(mApp.getApplicationContext(), "BAIDU_USER_ID", mBaiduUserInfo.getDumiUid());
        }
    }

    public String getBaiduUid() {
        // An empty string stands for no Baidu user, the same convention as getUserBeanCustNum.
        return mBaiduUserInfo != null ? mBaiduUserInfo.getDumiUid() : "";
    }

    public DfpToken getmDfpToken() {
        return mDfpToken;
    }

    /**
     * Stored in mDfpToken, which is a separate field from the string mAccessToken.
     */
    public void setmDfpToken(DfpToken accessToken) {
        mDfpToken = accessToken;
    }

}
