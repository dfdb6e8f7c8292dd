/*
 * Maps the login module's deployment environment to service base addresses and holds the relative
 * paths joined onto them. Three lookup methods read the current Env from LoginConfigManage,
 * compare it by identity with PRE, PREN, PRD and SIT in turn, and return the matching base; POC
 * matches none. The PRD values that read the cloud.url system property all take that one value
 * when it is set, so the reg, aq and smarthome bases then name the same host.
 */
package com.mivaro.base.login.manage;

import java.net.URLEncoder;

public class Domain {

    /**
     * Bases end in a slash and PATH_ values start without one, so a base plus a path joins with a
     * single separator; for example, URL_SIT plus PATH_LOGIN ends in /ids/login.
     */
    public static final String URL_PRD = "https://passport.shop.example/";
    public static final String URL_PRE = "https://passportpre.shop-test.example/";
    public static final String URL_PREXG = "https://passportprexg.shop-test.example/";
    public static final String URL_SIT = "https://passportsit.shop-test.example/";
    public static final String VCS_PRD = "https://vcs.shop.example/";
    public static final String VCS_PRE = "https://vcspre.shop-test.example/";
    public static final String VCS_PREXG = "https://vcsprexg.shop-test.example/";
    public static final String VCS_SIT = "https://vcssit.shop-test.example/";
    public static final String SMS_URL_PRD= System.getProperty("cloud.url", "https://reg.shop.example") + "/";
    public static final String SMS_URL_PRE= "https://regpre.shop-test.example/";
    public static final String SMS_URL_PREXG= "https://regprexg.shop-test.example/";
    public static final String SMS_URL_SIT= "https://regsit.shop-test.example/";

    // for an environment without its own page the previously resolved url is returned
    public static String getForgotPasswordUrl(){
        // Each branch calls getEnv again, and the first match overwrites the shared static field,
        // which is then returned.
        if(Env.PRE == LoginConfigManage.getInstance().getEnv()){
            mForgetpsw = "https://aqpre.shop-test.example/asc/wap/forgetpsw/show_1.do";
        }else if(Env.PREN == LoginConfigManage.getInstance().getEnv()){
            mForgetpsw = "https://aqprexg.shop-test.example/asc/wap/forgetpsw/show_1.do";
        }else if(Env.PRD == LoginConfigManage.getInstance().getEnv()){
            // Reads cloud.url on every call, unlike the PRD constants that are fixed at class
            // load.
            mForgetpsw = System.getProperty("cloud.url", "https://aq.shop.example") + "/asc/wap/forgetpsw/show_1.do";
        }else if(Env.SIT == LoginConfigManage.getInstance().getEnv()){
            mForgetpsw = "http://aqsit.shop-test.example/asc/wap/forgetpsw/show_1.do";
        }
        return mForgetpsw;
    }
    /**
     * Starts empty, so POC before any matched call returns an empty string.
     */
    private static String mForgetpsw = "";

    /**
     * Public and not final, so any class can reassign it after its cloud.url default is set.
     */
    public static String callBackUrl = System.getProperty("cloud.url", "https://smarthome.shop.example") + "/";
    /**
     * Uses a local result, so POC returns an empty string whatever earlier calls did; PREN picks
     * SMS_URL_PREXG.
     */
    public static String getRegDomainUrl(){
        String domainUrl = "";
        if(Env.PRE == LoginConfigManage.getInstance().getEnv()){
            domainUrl = SMS_URL_PRE;
        }else if(Env.PREN == LoginConfigManage.getInstance().getEnv()){
            domainUrl = SMS_URL_PREXG;
        }else if(Env.PRD == LoginConfigManage.getInstance().getEnv()){
            domainUrl = SMS_URL_PRD;
        }else if(Env.SIT == LoginConfigManage.getInstance().getEnv()){
            domainUrl = SMS_URL_SIT;
        }
        return domainUrl;
    }

    /**
     * PRE and SIT hold the same address here, as do the OLD_DEVICES PRE and SIT entries below.
     */
    public static final String MY_API_PRD = "https://shcss.shop.example/shcss-web/";
    public static final String MY_API_PRE = "https://shcsssit.shop.example/shcss-web/";
    public static final String MY_API_PREXG = "https://shcssxgpre.shop-test.example/shcss-web/";
    public static final String MY_API_SIT = "https://shcsssit.shop.example/shcss-web/";

    /**
     * PATH_VCS_CODE ends in ? and PATH_SAFE_CENTER ends in targetUrl=, so query text or an encoded
     * target is appended straight after them.
     */
    public static final String PATH_LOGIN = "ids/login";
    public static final String PATH_LOGIN_OUT = "ids/logout";
    public static final String PATH_NEED_VERIFY_CODE = "ids/needVerifyCode";
    public static final String PATH_VCS_CODE = "vcs/imageCode.htm?";
    public static final String PATH_GET_VERIFY_CODE_TICKET = "ids/iarVerifyCodeTicket";
    public static final String PATH_SEND_MESSAGE_CODE = "smsLogin/sendSms.do";
    public static final String PATH_SMS_CHECK_LOGIN_ACCOUNT = "smsLogin/checkLoginAccount.do";
    public static final String PATH_SMS_REG_AND_LOGIN = "smsLogin/checkTokenRegAndLogin.do";
    public static final String PATH_MEMBER_BASE_INFO = "api/member/queryMemberBaseInfo.do";
    public static final String PATH_SAFE_CENTER = "asc/auth?targetUrl=";

    public static final String SAFE_CENTER_PRD = System.getProperty("cloud.url", "https://aq.shop.example") + "/";
    public static final String SAFE_CENTER_PRE = "https://aqpre.shop-test.example/";
    public static final String SAFE_CENTER_PREXG = "https://aqprexg.shop-test.example/";
    public static final String SAFE_CENTER_SIT = "https://aqsit.shop-test.example/";

    public static StringBuilder getRedirectUrl() {
        StringBuilder memberUrl = new StringBuilder(LoginConfigManage.getInstance().memberBaseInfoUrl());
        StringBuilder redirectUrl =
                new StringBuilder(LoginConfigManage.getInstance().getSafeCenterUrl() + URLEncoder.encode(memberUrl.toString()));
        return redirectUrl;
    }

    /**
     * Same dispatch as getRegDomainUrl, over the SAFE_CENTER_ bases.
     */
    public static String getSafeDomainUrl(){
        String mSafeCenterUrl = "";
        if(Env.PRE == LoginConfigManage.getInstance().getEnv()){
            mSafeCenterUrl = SAFE_CENTER_PRE;
        }else if(Env.PREN == LoginConfigManage.getInstance().getEnv()){
            mSafeCenterUrl = SAFE_CENTER_PREXG;
        }else if(Env.PRD == LoginConfigManage.getInstance().getEnv()){
            mSafeCenterUrl = SAFE_CENTER_PRD;
        }else if(Env.SIT == LoginConfigManage.getInstance().getEnv()){
            mSafeCenterUrl = SAFE_CENTER_SIT;
        }
        return mSafeCenterUrl;
    }

    /**
     * Only three voice bases exist, with no PREXG entry.
     */
    public static final String VOICE_PRD = "http://shvoice.shop.example/";
    public static final String VOICE_PRE = "http://shvoiceprexg.shop-test.example/";
    public static final String VOICE_SIT = "http://shvoicesit.shop-test.example/";

    public static final String OLD_DEVICES_URL_PRD = "https://sset.shop.example/";
    public static final String OLD_DEVICES_URL_PRE = "https://ssetsit.shop-test.example/";
    public static final String OLD_DEVICES_URL_PREXG = "https://ssetxgpre.shop-test.example/";
    public static final String OLD_DEVICES_URL_SIT = "https://ssetsit.shop-test.example/";

    public static final String PATH_GET_OLD_DEVICES = "sslserver/device/binding.do";
    public static final String PATH_CLEAR_MEMBER_INFO = "member/deleteMemberInfo.do";

    public static final String REGISTER_USERRULE_URL = "https://smarthome.shop.example/user_rule.html";
    public static final String REGISTER_YIFUBAORULE_URL = "https://smarthome.shop.example/yifubaoReg_rule.html";
    public static final String REGISTER_PRIVACY_URL = "https://sale.shop.example/all/regProtocol/yssm.html?safp=d488778a.uzD.RZ7FT.95fba22fd4";
    public static final String SUNING_PAY_PRIVACY_URL = "https://smarthome.shop.example/yifubao_privacy.html";

    /**
     * The nextTargetUrl value is not encoded, but it has no ? or & of its own, so it still parses
     * as one parameter.
     */
    public static final String CANCEL_ACCOUNT_URL =
            "https://aq.shop.example/asc/wap/cancellation/cancellationreason_1.do?nextTargetUrl=https://smarthome.shop.example/cancelaccount";

    public static final String PRIVACY_AGREEN_URL = "api/member/agreePolicyChange.do";

    public static final String mSocialInfoUrl = "shvoice-web/app/member/querySocialInfo.do";
}
