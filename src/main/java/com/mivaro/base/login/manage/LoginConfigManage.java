/*
 * Holds the login SDK's process-wide configuration in one lazily created instance. init stores the
 * host application and the caller's credentials, then resolves a set of base domains for the
 * chosen environment, and each URL method appends a fixed path to one of those domains. Model
 * classes read config values and endpoint URLs from getInstance() at request time, so init must
 * run before any request is built; until then the domain fields are null and string concatenation
 * yields URLs that begin with "null". setEnv alone changes no URL, because domains are resolved
 * only when init calls getRootUrl.
 */
package com.mivaro.base.login.manage;

import android.app.Application;
import android.content.Context;

import com.mivaro.base.login.utils.FpinterfaceUtils;
import com.mivaro.base.login.utils.HttpCookieUtil;
import com.mivaro.fpinterface.DeviceFpInter;

public class LoginConfigManage {
    /**
     * The shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static LoginConfigManage instance;
    /**
     * Picks which branch of getRootUrl fills the domains; it stays SIT unless init or setEnv
     * passes another value.
     */
    private Env mEnv = Env.SIT;
    private String appCode;
    private String appKey;
    private String loginChannel;
    private String loginTheme;
    private String appVersion;
    private String clientId;
    private String clientSecret;
    private String ebuyPubKey;
    // 原设备id域名
    private String oldDevicesIdUrl;
    // 设备id
    private String oldDevicesId;
    // 图片验证码域名
    private String vcsUrl;
    // 登录域名
    private String loginUrl;
    // 会员社交信息域名
    private String mVoiceDomain;
    // 短信登录/注册域名
    private String SMSurl;
    // 安全中心的地址
    private String safeCenterUrl;

    /**
     * init sets both this and mApplication to the same Application; the device-id and
     * token-registration models read it for device and network lookups.
     */
    private Context mContext;
    private Application mApplication;

    // 会员信息相关接口的域名
    private String memberInfoUrl;
    // 加密账户密码的 Rsa 公钥
    public String encryptPwdPubKey;

    public Context getmContext() {
        return mContext;
    }

    /**
     * Takes an Application rather than any Context, so the stored context lives as long as the
     * process and is not tied to an activity.
     */
    public void setmContext(Application mContext) {
        this.mContext = mContext;
    }

    public Application getmApplication() {
        return mApplication;
    }

    public void setmApplication(Application mApplication) {
        this.mApplication = mApplication;
    }

    public DeviceFpInter dfpToken;

    /**
     * 登录终端类型
     */
    public String LOGIN_TERMINAL = "MOBILE";

    /**
     * @param application      Sdk全局的 Application
     * @param env              环境（SIT、PRE、PRD 等）
     * @param appCode          应用编码
     * @param appKey           应用 key
     * @param loginChannel     登录渠道
     * @param loginTheme       登录主题
     * @param appVersion       应用版本
     * @param clientId         客户端 id
     * @param clientSecret     客户端密钥
     * @param ebuyPubKey       公钥
     * @param encryptPwdPubKey 加密账户密码 Rsa 的公钥
     */
    public void init(Application application, Env env, String appCode, String appKey
            , String loginChannel, String loginTheme, String appVersion, String clientId, String clientSecret, String ebuyPubKey
            , String encryptPwdPubKey) {
        setmApplication(application);
        setmContext(application);
        HttpCookieUtil.instance.initCookieJar();
        // The env must be stored before getRootUrl runs, because getRootUrl reads it to choose the
        // domain set; swapping the two calls would resolve domains for the previous environment.
        setEnv(env);
        setAppCode(appCode);
        setAppKey(appKey);
        setLoginChannel(loginChannel);
        setLoginTheme(loginTheme);
        setAppVersion(appVersion);
        setClientId(clientId);
        setClientSecret(clientSecret);
        setEbuyPubKey(ebuyPubKey);
        // Fills every domain field from the env just set; each URL getter below depends on this
        // having run.
        getRootUrl();
        setEncryptPwdPubKey(encryptPwdPubKey);
        // Passes the application and appCode to the fingerprint utility; the request models read
        // dfpToken from that same utility.
        FpinterfaceUtils.getInstance().initDfp(application, appCode);
    }

    /**
     * Private, so instances can only come from getInstance.
     */
    private LoginConfigManage() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static LoginConfigManage getInstance() {
        if (instance == null) {
            instance = new LoginConfigManage();
        }
        return instance;
    }

    /**
     * Only records the env; the domains are not recomputed here.
     */
    public void setEnv(Env mEnv) {
        this.mEnv = mEnv;
    }

    public Env getEnv() {
        return mEnv;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public String getLoginTheme() {
        return loginTheme;
    }

    public void setLoginTheme(String loginTheme) {
        this.loginTheme = loginTheme;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getEbuyPubKey() {
        return ebuyPubKey;
    }

    public void setEbuyPubKey(String ebuyPubKey) {
        this.ebuyPubKey = ebuyPubKey;
    }

    public String getOldDevicesId() {
        return oldDevicesId;
    }

    /**
     * Set from outside this class; models send this value as the deviceId field and as the
     * _device_session_id cookie.
     */
    public void setOldDevicesId(String oldDevicesId) {
        this.oldDevicesId = oldDevicesId;
    }

    // 域名的获取
    private void getRootUrl() {
        // Each recognised env assigns the same seven domain fields, and each value ends in a slash
        // so the getters can append paths directly. An env that matches no branch, null included,
        // leaves the fields unchanged.
        Env env = getEnv();
        if (env == Env.PRD) {
            // In PRD each domain reads the system property cloud.url with its own fallback. When
            // that property is set, all seven domains take its value, and only the appended suffix
            // differs; for example, memberInfoUrl gets an extra shcss-web path segment.
            loginUrl = System.getProperty("cloud.url", "https://passport.mall.example") + "/";
            oldDevicesIdUrl = System.getProperty("cloud.url", "https://sset.mall.example") + "/";
            SMSurl = System.getProperty("cloud.url", "https://reg.mall.example") + "/";
            memberInfoUrl = System.getProperty("cloud.url", "https://shcss.mall.example") + "/shcss-web/";
            safeCenterUrl = System.getProperty("cloud.url", "https://aq.mall.example") + "/";
            vcsUrl = System.getProperty("cloud.url", "https://vcs.mall.example") + "/";
            mVoiceDomain = System.getProperty("cloud.url", "https://shvoice.mall.example") + "/";
        } else if (env == Env.PRE) {
            // This branch and the ones below use fixed literals that no system property can
            // override.
            loginUrl = "https://passportpre.mall-test.example/";
            oldDevicesIdUrl = "https://ssetsit.mall-test.example/";
            SMSurl = "https://regpre.mall-test.example/";
            memberInfoUrl = "https://shcsssit.mall.example/shcss-web/";
            safeCenterUrl = "https://aqpre.mall-test.example/";
            vcsUrl = "https://vcspre.mall-test.example/";
            mVoiceDomain = "https://shvoicepre.mall-test.example/";
        } else if (env == Env.SIT) {
            loginUrl = "https://passportsit.mall-test.example/";
            oldDevicesIdUrl = "https://ssetsit.mall-test.example/";
            SMSurl = "https://regsit.mall-test.example/";
            memberInfoUrl = "https://shcsssit.mall.example/shcss-web/";
            safeCenterUrl = "https://aqsit.mall-test.example/";
            vcsUrl = "https://vcssit.mall-test.example/";
            mVoiceDomain = "https://shvoicesit.mall-test.example/";
        } else if (env == Env.PREN) {
            loginUrl = "https://passportprexg.mall-test.example/";
            oldDevicesIdUrl = "https://ssetxgpre.mall-test.example/";
            SMSurl = "https://regprexg.mall-test.example/";
            memberInfoUrl = "https://shcssxgpre.mall-test.example/shcss-web/";
            safeCenterUrl = "https://aqprexg.mall-test.example/";
            vcsUrl = "https://vcsprexg.mall-test.example/";
            mVoiceDomain = "https://shvoiceprexg.mall-test.example/";
        } else if (env == Env.POC) {
            // POC assigns exactly the same domains as SIT.
            loginUrl = "https://passportsit.mall-test.example/";
            oldDevicesIdUrl = "https://ssetsit.mall-test.example/";
            SMSurl = "https://regsit.mall-test.example/";
            memberInfoUrl = "https://shcsssit.mall.example/shcss-web/";
            safeCenterUrl = "https://aqsit.mall-test.example/";
            vcsUrl = "https://vcssit.mall-test.example/";
            mVoiceDomain = "https://shvoicesit.mall-test.example/";
        }
    }

    /**
     * 根据规则拼接地址，获取设备id
     *
     * @return oldDeviceIdUrl+常量字符串
     */
    public String getOldDevicesIdUrl() {
        // Appends the device-binding path used by GetOldDevicesIdModel.
        return oldDevicesIdUrl + "sslserver/device/binding.do";
    }

    /**
     * 根据规则拼接地址，判断是否需要验证码
     *
     * @return loginUrl+（常量字符串）
     */
    public String getNeedVerifyCodeUrl() {
        // The need-code, ticket, login and logout getters all build on loginUrl, so changing that
        // domain moves all four together.
        return loginUrl + "ids/needVerifyCode";
    }


    /**
     * Endpoint that GetTicketModel posts to.
     */
    public String getVerifyCodeTicketUrl() {
        return loginUrl + "ids/iarVerifyCodeTicket";
    }

    /**
     * 根据规则拼接地址，密码登录地址
     *
     * @return loginUrl+（常量字符串）
     */
    public String getLoginUrl() {
        // Shared by AccountPasswordModel and FastLoginModel, which post different field sets to
        // this same endpoint.
        return loginUrl + "ids/login";
    }


    /**
     * 根据规则拼接地址，发送短信验证码地址
     *
     * @return SMSUrl+常量字符串
     */
    public String sendMessageCodeUrl() {
        // Built on SMSurl, like the next two SMS endpoints.
        return SMSurl + "smsLogin/sendSms.do";
    }

    /**
     * 根据规则拼接地址，验证码登录，验证短信验证码是否正确地址
     *
     * @return SMSUrl+常量字符串
     */
    public String checkAccountLoginUrl() {
        // Endpoint that SMSCheckLoginAccountModel posts to.
        return SMSurl + "smsLogin/checkLoginAccount.do";
    }

    /**
     * 根据规则拼接地址，验证码注册地址
     *
     * @return SMSUrl+常量字符串
     */
    public String checkTokenRegAndLoginUrl() {
        // Endpoint that CheckTokenRegAndLoginModel posts to.
        return SMSurl + "smsLogin/checkTokenRegAndLogin.do";
    }

    /**
     * 根据规则拼接地址，查询会员社交信息地址
     *
     * @return mVoiceDomain+常量字符串
     */
    public String memberBaseInfoUrl() {
        // GetMemberInfoModel fetches this with a GET; the web path segment belongs to this suffix,
        // not to mVoiceDomain.
        return mVoiceDomain + "shvoice-web/app/member/querySocialInfo.do";
    }


    /**
     * Stores the RSA key that AccountPasswordModel reads straight from the public field to encrypt
     * the password.
     */
    public void setEncryptPwdPubKey(String encryptPwdPubKey) {
        this.encryptPwdPubKey = encryptPwdPubKey;
    }

    /**
     * 根据规则拼接地址，安全中心地址
     *
     * @return safeCenterUrl+常量字符串
     */
    public String getSafeCenterUrl() {
        // Ends with targetUrl= and no value, so the caller appends the target; for a target T the
        // result is safeCenterUrl + asc/auth?targetUrl=T.
        return safeCenterUrl + "asc/auth?targetUrl=";
    }

    /**
     * 根据规则拼接地址，验证码地址
     *
     * @return vcsUrl+常量字符串
     */
    public String showImgUrl() {
        // Ends with a bare question mark so callers can append query parameters directly after it.
        return vcsUrl + "vcs/imageCode.htm?";
    }

    /**
     * 根据规则拼接地址，退出登录地址
     *
     * @return loginUrl+常量字符串
     */
    public String getLoginOutUrl() {
        return loginUrl + "ids/logout";
    }


    /**
     * 根据规则拼接地址，删除会员信息地址
     *
     * @return memberInfoUrl+常量字符串
     */
    public String clearMemberInfoUrl() {
        // memberInfoUrl already ends in shcss-web/, so this resolves to that domain plus
        // shcss-web/member/deleteMemberInfo.do.
        return memberInfoUrl + "member/deleteMemberInfo.do";
    }

    /**
     * 根据规则拼接地址，同意协议变更地址
     *
     * @return memberInfoUrl+常量字符串
     */
    public String agreeProtocolUrl() {
        return memberInfoUrl + "api/member/agreePolicyChange.do";
    }

    /**
     * Returns the bare login domain with its trailing slash and no path, unlike the other login
     * getters.
     */
    public String getLoginDomainUrl() {
        return loginUrl;
    }
}
