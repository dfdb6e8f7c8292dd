/*
 * Process-wide singleton that sets up the login module. init picks the service environment, turns
 * on logging, configures the SuningCaller network client with a not-logged-in error broadcast, and
 * creates a main-thread Handler. Logout runs a LogoutTask whose result comes back to
 * handleMessage, which then broadcasts the logout, reports it and clears the local login. Login
 * screens are opened through an implicit LOGIN action. init must run before any method that uses
 * the stored context or handler.
 */
package com.mivaro.mobile.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.auth.LogoutHelper;
import com.mivaro.ailabs.soundbox.loginmodule.task.LogoutTask;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.SuningMicsUrl;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.statistic.StatisticsUtils;

/**
 * 苏宁登录模块管理类
 */

public class SuningAuthManager implements Handler.Callback {
    private static final String TAG = SuningAuthManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static SuningAuthManager INSTANCE = new SuningAuthManager();
    }

    public static SuningAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SuningAuthManager(){

    }

    private Handler mHandler;

    private SuningCaller mCaller;

    private Application context;

    private boolean initSuccess = false;

    /**
     * setPackage limits delivery to receivers in this app's own package. This needs init to have
     * set context first, otherwise it throws NullPointerException.
     */
    public void sendCusBrodcast(String logout) {
        Intent intent = new Intent();
        intent.setAction(logout);
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Same as the one-argument form, but attaches the account under the extra key custNum, as
     * afterLogout does for the logged-out user.
     */
    public void sendCusBrodcast(String logout,String account) {
        Intent intent = new Intent();
        intent.putExtra("custNum",account);
        intent.setAction(logout);
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 设置context
     * @param app
     */
    public void init(Application app) {
        // initSuccess turns repeat calls into no-ops apart from a warning, so the first
        // Application passed is the one kept. The steps run in order: environment, then the caller
        // (which reads context), then the Handler that logout results are delivered to.
        if (!initSuccess) {
            context = app;
            initEnvironment();
            SuningLog.logEnabled = true;
            initSuningCaller();
            AiSoundboxApplication.getInstance().setWebViewClass("com.mivaro.mobile.login.webview.WebViewResetPwdActivity");
            mHandler = new Handler(Looper.getMainLooper(), this);
            initSuccess = true;
            LogUtils.debug("SuningAuthManager init success.");
        }else {
            LogUtils.warn("SuningAuthManager is already init success.");
        }
    }

    /**
     * 是否已经登陆
     * @return
     */
    public boolean isLogin(){
        if(AiSoundboxApplication.getInstance().isSuningLogin(null)){
            return true;
        }
        return false;
    }

    /**
     * 获取登录用户id
     * @return
     */
    public String getLoginCustNum(){
        return AiSoundboxApplication.getInstance().getUserBeanCustNum();
    }

    private void initEnvironment() {
        // An empty environment value is replaced by prexg before the check. Both branches set
        // logEnabled, and only the argument passed to SuningMicsUrl.initEnvironment differs.
        String envService = ApkUtils.getEnvService();
        if ("".equals(envService)) {
            envService = "prexg";
        }

        if ("prexg".equals(envService) || "".equals(envService)) {
            SuningMicsUrl.initEnvironment(envService);
            SuningLog.logEnabled = true;
        } else {
            SuningMicsUrl.initEnvironment("");
            SuningLog.logEnabled = true;
        }
    }

    private void initSuningCaller() {

        mCaller = SuningCaller.getInstance();
        mCaller.init(context, StringUtil.getUserAgentString(context));
        mCaller.setDebug(false);
        // 设置错误监听
        mCaller.setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
            @Override
            public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
                // 未登录错误
                if (null != error && error.errorType == 3) {
                    LogX.e("mCaller", "the user is not login");
                    LogUtils.debug("send com.mivaro.ailabs.soundbox.action.NO_LOGIN_ERROR");
                    Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.NO_LOGIN_ERROR");
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * When logged in, the server request goes out and local cleanup waits for handleMessage. When
     * not logged in, only the logout broadcast is sent, without the custNum extra.
     */
    public void logout(){
        if(isLogin()){
            new LogoutTask(mHandler).sendLogoutRequest();
        }else {
            sendCusBrodcast("com.mivaro.ailabs.soundbox.logout");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Success and error both run afterLogout, so the local session is cleared even if the
        // server request fails. The method returns true for every message, including unknown what
        // codes.
        switch (msg.what) {
            case LogoutTask.CODE_SUCCESS:
                LogUtils.debug("logOut task success");
                afterLogout();
                break;
            case LogoutTask.CODE_ERROR:
                LogUtils.debug("logOut task fail");
                afterLogout();
                break;

        }
        return true;
    }

    private void afterLogout(){
        // The logout broadcast and the statistics report both read the customer number before
        // LogoutHelper.logout runs.
        sendCusBrodcast("com.mivaro.ailabs.soundbox.logout", AiSoundboxApplication.getInstance().getUserBeanCustNum());
        //登出log上报
        StatisticsUtils.getInstance().sendLoginStatusLog(AiSoundboxApplication.getInstance().getUserBeanCustNum(),false);
        //本地登出
        LogoutHelper.logout(false);
    }

    public void requestLogin(Activity activity, int requestCode){
        Intent loginIntent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
        activity.startActivityForResult(loginIntent, requestCode);
    }

    public void requestLogin(Fragment fragment, int requestCode){
        // Does nothing if the fragment is not attached to an activity, so in that case no result
        // will arrive for requestCode.
        if(fragment.getActivity()!=null){
            Intent loginIntent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
            fragment.startActivityForResult(loginIntent, requestCode);
        }
    }

    public void gotoLogin(){
        Intent loginIntent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN");
        // context is the Application, and starting an activity from a non-activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

}
