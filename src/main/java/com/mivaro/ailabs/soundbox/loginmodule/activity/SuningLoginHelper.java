/*
 * Turns login replies and login errors into app state and user feedback. handlerLoginData parses a
 * JSON reply. When both code and status are "success", it hands the Gson-mapped result to
 * loginSuccessLogic, which puts the user on the application object, stores the customer number and
 * mobile in preferences, syncs WebView cookies and broadcasts a package-limited LOGIN_SUCCESS
 * intent. initLoginedStatusFromLocal rebuilds most of that state from preferences.
 * escapePassportErrorCode maps a failure code to a toast, a dialog or a WebViewActivity page, and
 * getWebViewLoginCookieToNativeCookie copies three WebView cookies into the OkHttp cookie store
 * before requesting the user. Every member is static, and mLoginUsername is the only mutable
 * field.
 */
package com.mivaro.ailabs.soundbox.loginmodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.register.RegisterReceiveMessage;
import com.mivaro.ailabs.soundbox.commonlib.task.GetAuthCodeTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;
import com.mivaro.ailabs.soundbox.loginmodule.R;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginErrorResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginResult;
import com.mivaro.ailabs.soundbox.loginmodule.bean.LoginSuccessResult;
import com.mivaro.ailabs.soundbox.loginmodule.task.GetUserBeanTask;
import com.mivaro.ailabs.soundbox.loginmodule.view.PicVerfifyCodeView;
import com.mivaro.statistic.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录辅助类
 */
public class SuningLoginHelper {

    public static final String LOGING_SUCCESS = "success";
    public static final int CODE_TO_LOGIN = 4386;
    public static final int CODE_TO_CLEAR_LOGIN_INFO = 4385;
    public static final int CODE_LOGIN_SUCCESS = 4387;
    public static final int CODE_OTHER = 4384;

    private static final String CALL = "马上联系";
    /**
     * Overwritten on every escapePassportErrorCode call and read back only in its lockedBySystem
     * branch; being static, it keeps the last username after the call returns and is shared by all
     * callers.
     */
    private static String mLoginUsername;
    private static final String TAG = "LoginUtils";
    /**
     * Path suffixes that get appended to a configured base URL; each ends in an open query
     * parameter, so callers append the value directly: the three ANQUAN paths take the snapshot
     * id, and REG_OFFLIN_ACTION takes the username.
     */
    private static final String ANQUAN_LOGIN_ACTION = "asc/wap/loginpro/getinfo.do?ticket=";
    private static final String ANQUAN_ACTION = "asc/wap/lockaccount/show_0.do?ticket=";
    private static final String ANQUAN_HIGHRISK_ACTION = "asc/wap/highrisk/getinfo_0.do?ticket=";
    private static final String REG_OFFLIN_ACTION = "wap/offlinecardlogin.do?cardInfo=";

    /**
     * Tests the code against a fixed chain of literals, first match wins, and gives exactly one
     * kind of feedback: a toast, a dialog or a WebViewActivity page. A null or unknown code
     * matches no branch, since equals and equalsIgnoreCase both return false for null, and ends in
     * the generic server-error toast. picVerfifyCodeView is dereferenced only for badVerifyCode,
     * so it must be non-null whenever that code can arrive.
     */
    public static void escapePassportErrorCode(Context context, String username, LoginErrorResult result, PicVerfifyCodeView picVerfifyCodeView) {
        String errorCode = result.getErrorCode();
        String snapshotId = result.getSnapshotId();
        mLoginUsername = username;
        // These three codes are compared case-sensitively with equals, while every later branch
        // uses equalsIgnoreCase; so "e4700b02" still matches below, but "e4700440" falls through
        // to the generic toast.
        if ("E4700440".equals(errorCode) || "E4700456".equals(errorCode) || "E4700A37".equals(errorCode)) {
            ToastUtil.showToast(context, "账号不存在，请重新输入");
        } else if ("E4700451".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "会员卡异常，请至门店更换会员卡！");
        } else if ("E4700464".equalsIgnoreCase(errorCode)) {
            callPhoneDialog(context, "您的会员账号出现异常，请联系4000-000-000！", CALL);
        } else if ("E4700480".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "非个人卡会员暂不提供线上验证功能！");
        } else if ("E4700000".equalsIgnoreCase(errorCode) || "E4700013".equalsIgnoreCase(errorCode)){
            ToastUtil.showToast(context,"系统繁忙，请稍后再试！");
        }else if ("E4700450".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("E4700443".equalsIgnoreCase(errorCode)) {
            callPhoneDialog(context, "您的会员卡已被锁定，请联系4000-000-000", CALL);
        } else if ("E4700B03".equalsIgnoreCase(errorCode)) {
            // Offline-registration URL, built as mRegOfflineUrl + REG_OFFLIN_ACTION + username +
            // "&targetUrl=" + mCallBackUrl; the same string is built for E4700N07, notOnlineMember
            // and the three CARD_PASSWORD codes.
            toWebViewPage(context, SoundBoxConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + username + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("E4700B02".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号或密码不正确，请重新输入");
        } else if ("E4700N07".equalsIgnoreCase(errorCode)) {
            // Unlike the direct jumps, this one asks first, and the page opens only when the user
            // taps the right-hand button.
            callWebViewDialog(context, "该手机号与多张会员卡绑定，请选择一张进行关联", "前往", SoundBoxConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + username + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("E4700N11".equalsIgnoreCase(errorCode) || "E4700487".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("E0000001".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "系统繁忙，请稍后再试");
        } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {
            // The only branch that touches picVerfifyCodeView; the check image is refreshed before
            // the toast is shown.
            picVerfifyCodeView.refreshCheckImg();
            ToastUtil.showToast(context, "输入的验证码错误，请重新输入！");
        } else if ("badSlideVerifyCode".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "请重新拖动滑块完成验证");
        } else if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "请输入验证码！");
        } else if ("badPassword.msg1".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号与密码不匹配，请重新输入");
        } else if ("badPassword.msg2".equalsIgnoreCase(errorCode)) {
            // The {X} placeholder becomes the remaining attempt count, so a getRemainTimes() of 2
            // yields 密码错误，您还有2次输入机会.
            ToastUtil.showToast(context, "密码错误，您还有{X}次输入机会".replace("{X}", "" + result.getRemainTimes()));
        } else if ("unknownUsername".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号与密码不匹配，请重新输入");
        } else if ("lockedBySystem".equalsIgnoreCase(errorCode)) {
            // Uses the static copy set at entry: a username of exactly twelve digits, such as
            // 123456789012, gets the call dialog, while anything else, an eleven-digit number
            // included, gets the retry toast.
            if (mLoginUsername.matches("^\\d{12}$")) {
                callPhoneDialog(context, "该会员卡已被锁定，请联系苏宁客服热线4000-000-000解锁", CALL);
            } else {
                ToastUtil.showToast(context, "该账号已被锁定，您可以选择找回密码，或一小时后重试");
            }
        } else if ("lockedByManual".equalsIgnoreCase(errorCode)) {
            callPhoneDialog(context, "该账号已被锁定，请联系苏宁客服热线4000-000-000解锁", CALL);
        } else if ("notOnlineMember".equalsIgnoreCase(errorCode)) {
            toWebViewPage(context, SoundBoxConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + username + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("ECARD_UNBIND".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("imperfectMemberCard".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode) || "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode) || "CARD_PASSWORD_INITIAL"
                .equalsIgnoreCase(errorCode)) {
            toWebViewPage(context, SoundBoxConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + username + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("serviceNotAvailable".equalsIgnoreCase(errorCode) || "badCredentials".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "系统繁忙，请稍后再试");
        } else if ("unsupportedCredentials".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "登录认证失败");
        } else if ("uncategorized".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "系统异常，请稍后再试。");
        } else if ("maliciousRegister".equalsIgnoreCase(errorCode) || "highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
            // High-risk codes build the URL from mHighRiskUrl and the snapshot id with a
            // nextTargetUrl parameter, whereas suspiciousLogin and lockedBySelf below use
            // targetUrl.
            toWebViewPage(context, SoundBoxConfig.getInstance().mHighRiskUrl + ANQUAN_HIGHRISK_ACTION + snapshotId + "&nextTargetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("sopSuspectedHighRiskAccount".equalsIgnoreCase(errorCode) || "sopSuspiciousLogin".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "暂不支持商家账号登录，请使用苏宁易购账号登录");
        } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
            toWebViewPage(context, SoundBoxConfig.getInstance().mHighRiskUrl + ANQUAN_LOGIN_ACTION + snapshotId + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("noAliasName".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "账号资料不全，登录失败");
        } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
            // Asks before opening the lock-account page; a null snapshot id is written into the
            // ticket parameter as the text "null" by string concatenation.
            callWebViewDialog(context, "账号已被锁定，是否解锁？", "前往", SoundBoxConfig.getInstance().mHighRiskUrl + ANQUAN_ACTION + snapshotId + "&targetUrl=" + SoundBoxConfig.getInstance().mCallBackUrl);
        } else if ("IllegalArgument".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "参数不合法");
        } else if ("displayLoginPage".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "登录异常，请使用苏宁易购账号登录");
        } else if ("trustLoginUserNotBinding".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "信任登录未绑定苏宁账号");
        } else if ("oauthUserNotBinding".equalsIgnoreCase(errorCode)) {
            ToastUtil.showToast(context, "联合登录未绑定苏宁账号");
        } else {
            ToastUtil.showToast(context, "服务器异常，请稍候再试");
        }
    }

    /**
     * Every web redirect in this class goes through here, so WebViewActivity receives loginFlag
     * true alongside the url extra in all of them.
     */
    public static void toWebViewPage(Context context, String url) {
        LogX.d(TAG, "webView url is ==>>" + url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("loginFlag", true);
        context.startActivity(intent);
    }

    /**
     * Message.what stays 0; obj carries the text only when it is non-empty, so a null or empty
     * errorMsg reaches the handler as a message whose obj is null.
     */
    static void sendLoginFailMessage(String errorMsg, Handler handler) {
        Message message = new Message();
        if (!TextUtils.isEmpty(errorMsg)) {
            message.obj = errorMsg;
        }
        handler.sendMessage(message);
    }


    /**
     * The left button only dismisses. The right button dials the number in
     * R.string.login_customer_service_phone through ACTION_CALL and leaves the dialog open; a
     * launch failure, such as the SecurityException raised when the call permission is missing, is
     * caught and only printed.
     */
    private static void callPhoneDialog(Context context, String content, String right) {
        GenericDialog phoneDialog = new GenericDialog(context, R.style.CommonDialogStyle);
        phoneDialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                phoneDialog.dismiss();
            }

            @Override
            public void onRight() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + context.getResources().getString(R.string.login_customer_service_phone)));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        phoneDialog.showView();
        phoneDialog.setContent(content);
        phoneDialog.setRight(right);
        phoneDialog.setLeft("取消");
    }

    /**
     * Same layout as callPhoneDialog, but the right button opens url in WebViewActivity through
     * toWebViewPage, and that button does not dismiss the dialog.
     */
    private static void callWebViewDialog(Context context, String content, String right, final String url) {
        GenericDialog webViewDialog = new GenericDialog(context, R.style.CommonDialogStyle);
        webViewDialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                webViewDialog.dismiss();
            }

            @Override
            public void onRight() {
                toWebViewPage(context, url);
            }
        });
        webViewDialog.showView();
        webViewDialog.setContent(content);
        webViewDialog.setRight(right);
        webViewDialog.setLeft("取消");
    }

    /**
     * 登录处理
     * @param response 服务器响应机构
     * @param activity 当前activity
     * @param loginType 登录类型
     * @return boolean 是否登录成功
     */
    public static boolean handlerLoginData(Object response, Activity activity, String loginType , int code) {
        // Reparses response.toString(), so response can be a String or any object whose toString
        // yields the JSON; a null response throws here and lands in the catch. optString returns
        // "" for absent keys, so a reply missing code or status takes the network-error branch.
        try {
            JSONObject jsonObj = new JSONObject(response.toString());
            String resultCode = jsonObj.optString("code");
            String status = jsonObj.optString("status");
            String message = jsonObj.optString("msg");
            Gson gson = new Gson();
            // Both fields must agree: code "success" with status "failure" matches neither branch
            // and shows the network-error toast. Only this path returns true.
            if ("success".equals(resultCode) && "success".equals(status)) {
                LoginSuccessResult loginSuccessResult = gson.fromJson(response.toString(), LoginSuccessResult.class);
                loginSuccessLogic(loginSuccessResult, activity, loginType, code);
                return true;
            } else if ("failure".equals(resultCode) && "failure".equals(status)) {
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), message);
            } else {
                ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), R.string.login_network_error);
            }
        } catch (Exception e) {
            // The catch also covers loginSuccessLogic, so an exception there, after part of its
            // work is done, still ends in the network-error toast and a false return.
            e.printStackTrace();
            ToastUtil.shortToast(AiSoundboxApplication.getInstance().getApplicationContext(), R.string.login_network_error);
        }
        return false;
    }

    /**
     * 从本地数据恢复登录状态
     */
    public static void initLoginedStatusFromLocal(Activity context){
        // Rebuilds the user from the custNum and mobile keys that saveUserBean writes, plus the
        // nickname and head image from PreferenceUtils; a missing custNum or mobile defaults to an
        // empty string, and the login flag is set to true regardless.
        String custNum = (String)SharedPreferencesUtils.getParam(context, "custNum", "");
        String mobile = (String) SharedPreferencesUtils.getParam(context, "mobile", "");
        String mNickName = PreferenceUtils.getNickname(context);
        String mHeadImg = PreferenceUtils.getHeadImg(context);

        UserBean localUserBean = new UserBean();
        localUserBean.setCustNum(custNum);
        localUserBean.setHeadPic(mHeadImg);
        localUserBean.setNick(mNickName);
        localUserBean.setMobile(mobile);

        // Mirrors progressLoginData, but without GetAuthCodeTask, with an empty login type for
        // push registration, and without the cookie sync that loginSuccessLogic performs.
        AiSoundboxApplication.getInstance().setUserBean(localUserBean);
        AiSoundboxApplication.getInstance().setSuningLoginFlag(true);
        StaticUtils.doLogin();
        RegisterReceiveMessage.DoRegisterPushMessage(context, "");
        EventBusUtils.post(localUserBean);
        // The isRegistered check keeps the same context from being registered on the bus twice.
        if (!EventBusUtils.isRegistered(context)) {
            EventBusUtils.register(context);
        }
        // Reads the customer number back from the application object, so it has to follow
        // setUserBean above.
        StatisticsUtils.getInstance().sendLoginStatusLog(AiSoundboxApplication.getInstance().getUserBeanCustNum(), true);
        Intent loginSuccessIntent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS");
        // setPackage limits delivery to receivers inside this app's own package.
        loginSuccessIntent.setPackage(context.getPackageName());
        context.sendBroadcast(loginSuccessIntent);
    }
    /**
     * 登陆成功处理
     * @param loginSuccessResult 登陆成功的数据
     * @param context 上下文
     * @param loginType 登录类型
     */
    public static void loginSuccessLogic(LoginSuccessResult loginSuccessResult, Activity context, String loginType , int code) {
        // A null response object or a null result ends the method silently, and handlerLoginData
        // still returns true in that case.
        if (loginSuccessResult != null) {
            LoginResult result = loginSuccessResult.getResult();
            if (result != null){
                UserBean userBean = result.getMemberBaseInfo();
                // Order matters: progressLoginData puts the user on the application object before
                // sendLoginStatusLog reads getUserBeanCustNum. A null getMemberBaseInfo is passed
                // straight on, and saveUserBean then dereferences it and throws.
                progressLoginData(userBean, context, loginType);
                saveUserBean(context, userBean, loginType);
                // The element number is recorded only for a non-empty loginType, the same
                // condition under which saveUserBean stores login_account.
                if (!TextUtils.isEmpty(loginType)) {
                    StaticUtils.setElementNo("001001004");
                }
                StatisticsUtils.getInstance().sendLoginStatusLog(AiSoundboxApplication.getInstance().getUserBeanCustNum(), true);
                // 登录成功后，synCookiesForLogin
                WebViewUtil.getInstance().synCookiesForLogin(context);
                Intent loginSuccessIntent = new Intent("com.mivaro.ailabs.soundbox.action.LOGIN_SUCCESS");
                loginSuccessIntent.setPackage(context.getPackageName());
                context.sendBroadcast(loginSuccessIntent);
            }
        }
    }

    public static void progressLoginData(UserBean userBean, Context context, String loginType) {

        // The application-wide user and login flag are set before the auth-code request,
        // statistics login and push registration are started.
        AiSoundboxApplication.getInstance().setUserBean(userBean);
        AiSoundboxApplication.getInstance().setSuningLoginFlag(true);
        GetAuthCodeTask getAuthCodeTask = new GetAuthCodeTask(true);
        getAuthCodeTask.getAuCodeRequest();
        StaticUtils.doLogin();
        RegisterReceiveMessage.DoRegisterPushMessage(context, loginType);
        EventBusUtils.post(userBean);
        // Same guard as in initLoginedStatusFromLocal: the context is registered on the bus at
        // most once.
        if (!EventBusUtils.isRegistered(context)) {
            EventBusUtils.register(context);
        }
    }

    public static void saveUserBean(Context context, UserBean userBean, String loginType) {
        // userBean must be non-null. Only custNum and mobile are written, which are the keys
        // initLoginedStatusFromLocal and getLocalUserBean read back; login_account keeps its
        // previous value when loginType is null or empty.
        SharedPreferencesUtils.setParam(context, "custNum", userBean.getCustNum());
        SharedPreferencesUtils.setParam(context, "mobile", userBean.getMobile());
        if (! TextUtils.isEmpty(loginType)) {
            SharedPreferencesUtils.setParam(context, "login_account",loginType);
        }
    }

    public static UserBean getLocalUserBean(Context context) {
        // usrName and nickName are read here but never written by this class; any missing key
        // comes back as the empty-string default.
        UserBean userBean = new UserBean();
        userBean.setUserName((String)SharedPreferencesUtils.getParam(context,"usrName",""));
        userBean.setCustNum((String)SharedPreferencesUtils.getParam(context,"custNum",""));
        userBean.setNickName((String)SharedPreferencesUtils.getParam(context,"nickName",""));
        userBean.setMobile((String)SharedPreferencesUtils.getParam(context,"mobile",""));
        return userBean;
    }

    /**
     * 获取webview登录中的cookie
     */
    public static void getWebViewLoginCookieToNativeCookie(String data, Handler mHandler, Activity activity) throws Exception {
        // CookieManager returns every cookie for the login URL as one "name=value; name=value"
        // string, or null when none is set.
        String cookie = CookieManager.getInstance().getCookie(SoundBoxConfig.getInstance().mLoginUrl);
        LogX.e("登录cookie", String.valueOf(cookie));
        // contains is a substring test, so a name found only inside another cookie's value still
        // passes. map.get below can then return null. On failure the handler gets
        // GetUserBeanTask.FAILED_CODE and nothing is persisted.
        if (cookie == null || !cookie.contains("ids_r_me") || !cookie.contains("TGC") || !cookie.contains("authId")) {
            LogX.e("getWebViewLoginCookieToNativeCookie", "cookie里无tgc或id_r_me");
            Message message = new Message();
            message.what = GetUserBeanTask.FAILED_CODE;
            message.obj = "同步登录失败";
            mHandler.sendMessage(message);
            return;
        } else {
            // Worked case: "TGC=abc; authId=x; ids_r_me=y" splits into "TGC=abc", " authId=x" and
            // " ids_r_me=y"; the trim below strips each leading space, so the map keys are the
            // bare names.
            String[] cookies = cookie.split(";");
            Map<String, String> map = new HashMap<String, String>();
            if (cookies.length > 0) {
                for (int i = 0; i < cookies.length; i++) {
                    // Split at the first "=" only, so "TGC=ab=c" stores "ab=c". A
                    // pair without "=" maps to "". A later duplicate name overwrites an earlier
                    // one.
                    String[] nameValue = cookies[i].split("=", 2);
                    map.put(nameValue[0].trim(), nameValue.length > 1 ? nameValue[1].trim() : "");
                }
            }
            ///////////////////////////////////////////存入cookie开始////////////////////////////////////////////////////////////////////////
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("ids_r_me", map.get("ids_r_me"));
            // Each value goes into CommonOkHttpClient's shared-preference cookie persistor under
            // the same name it had in the WebView.
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("TGC", map.get("TGC"));
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("authId", map.get("authId"));
            ///////////////////////////////////////////存入cookie结束////////////////////////////////////////////////////////////////////////
            GetUserBeanTask getUserBeanTask = new GetUserBeanTask(activity, mHandler);
            // The user-info request starts only after all three cookies are handed to the
            // persistor, and its result goes to mHandler, the same handler that receives
            // FAILED_CODE above.
            getUserBeanTask.getUserBeanRequest();
        }
    }

}
