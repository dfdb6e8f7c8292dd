/*
 * Builds, once at class load, the full set of server addresses the login library calls, for one of
 * three environments: SIT, PRE or PRD. The private constructor takes the environment from
 * DebugOrRelease and picks http or https from the cloud.url system property. It then calls
 * switchHttpPreFix, which builds scheme-prefixed hosts and passes them to setUrl; setUrl joins
 * them into endpoint bases and ends by calling setSdkUrl for the SDK endpoints. Results live
 * mostly in public fields of the single instance returned by getInstance. A few are static fields
 * that every setUrl run overwrites.
 */
package com.mivaro.mobile.login.commonlib;

import android.text.TextUtils;

import com.mivaro.mobile.login.commonlib.utils.LogX;

/**
 * 配置请求地址分离
 */
public class EnvConfig {

    //---------------------------------------开关---------------------------------------
    public static final boolean DEBUG = true;

    /**
     * Domain suffixes that setUrl copies into domain_url. They are static initializers placed
     * above instance, so they already hold their values when the constructor runs during class
     * initialization.
     */
    private static String sit_domain_url = ".brand-test.example";
    private static String pre_domain_url = ".brand-test.example";
    private static String prd_domain_url = ".brand.example";
    /**
     * Assigned only by setUrl: pre_domain_url in the PRE branch, prd_domain_url in the other two
     * branches. It is null until the first setUrl run finishes.
     */
    public static String domain_url;
    //---------------------------------------开关结束-------------------------------------

    //环境变量
    public enum Env {
        SIT("SIT"),
        PRE("PRE"),
        PRD("PRD");

        private String env;

        /**
         * The stored label equals the constant's own name, so Env.PRD.toString() returns "PRD".
         */
        private Env(String env) {
            this.env = env;
        }

        @Override
        public String toString() {
            return env;
        }

    }

    /**
     * Set by setUrl to the test address in SIT and PRE and to the www address in PRD.
     */
    public String chunyuUrlString;
    private static final String CHUNYU_SERVER_URL_PRD = "https://www.chunyuyisheng.com/";
    private static final String CHUNYU_SERVER_URL_SIT = "https://test.chunyu.me/";

    public static String anQuanDomainUrl;
    private static final String PRD_ANQUAN_DOMAIN = "https://aq.brand.example/";
    private static final String PRE_ANQUAN_DOMAIN = "https://aqprexg.brand-test.example/";

    public static String regDomainUrl;
    /**
     * Holds a bare host name with no scheme or path, unlike most other address fields here.
     */
    public static String passport_domain;
    private static final String PASSPORT_PRD = "passport.brand.example";
    private static final String PASSPORT_PRE = "passportprexg.brand-test.example";
    private static final String PASSPORT_SIT = "passportsit.brand-test.example";
    private static final String PRD_REG_DOMAIN = "https:///reg.brand.example/";
    private static final String PRE_REG_DOMAIN = "https://regprexg.brand-test.example/";

    private static final String PRD_MY_API_DOMAIN = "http://myapi.brand.example/";
    private static final String PRE_MY_API_DOMAIN = "http://mypre.brand-test.example/";

    /**********************************************sdk 相关接口*********************************************************/
    public String mOpenSdkBaseUrl;

    public String mOpenSdkBaseUrlV4;
    //获取key和密钥的接口地址
    public String mOpenSdkGetKeyUrl;
    //获取分享二维码的地址
    public String mOpenSdkShareUrl;
    //解除绑定的接口地址
    public String mOpenSdkUnbindUrl;
    //设备解绑解除分享
    public String mOpenSdkUnshareUrl;
    //查询设备群组的接口地址
    public String mOpenSdkGroupUrl;
    //查询设备的接口地址
    public String mOpenSdkListUrl;
    // 新版查询设备列表
    public String mOpenSdkListUrlNew;
    //查询设备状态
    public String mOpenSdkDeviceStatusUrl;
    //操作设备
    public String mOpenSdkOperUrl;
    //绑定设备
    public String mOpenSdkBindUrl;
    //depregistModel绑定
    public String mOpenSdkBind4UpgradeUrl;

    //获取Token
    public String mOpenSdkGetToken;

    //开发者中心从diy单品运动数据
    public String mOpenSdkCreateDataUrl;

    //生成h5分享码
    public String mOpenSdkWapShareUrl;

    //生成h5二维码
    public String mOpenSdkShareQrCodeUrl;

    //查询sdk数据
    public String mOpenSdkQueryDataUrl;
    // 删除sdk数据
    public String mOpenSdkDelDataUrl;

    public String mOpenSdkQueryValidateDateUrl;

    // 添加自定义配置
    public String mOpenSdkDeviceCustomConfigUrl;

    // 查询自定义配置
    public String mOpenSdkGetDeivceCustomConfigUrl;

    /** 按设备分组查询商品列表*/
    public String mOpenSdkFindMcList;
    /** 添加拥有者*/
    public String mOpenSdkAddOwnerUrl;
    /** 查询设备拥有者列表*/
    public String mOpenSdkQueryOwnersUrl;
    /** 修改设备拥有者名称*/
    public String mOpenSdkModifyOwnerUrl;
    /** 删除指定拥有者*/
    public String mOpenSdkDeleteOwnerUrl;
    //设备重命名
    public String mOpenSdkRenameDeviceUrl;

    /**********************************************sdk 相关接口***********************************************************/

    private String ottHost;
    /**
     * Host fields built by switchHttpPreFix and always ending in "/". openshHost and smartHost are
     * filled only for PRE and PRD. SH_SIT_INNER_NET, SH_SYS_HOST_SIT and smthsitHost are filled
     * only for SIT.
     */
    private String openshHost;
    public String smartHost;
    private String shcssHost;
    public String smthsitHost;
    private String imageHost;
    public String memberHomeHost;
    public String myApiHome;
    private String SH_SIT_INNER_NET;
    public String mBestlinkAddress;
    private String SH_SYS_HOST_SIT;
    public  String sdkServiceUrl;

    /**
     * Only the SIT and PRE branches of setUrl assign this. Under PRD it keeps its earlier value,
     * which is null on the first build.
     */
    public String HEALTH_BASE_TEST_URL;

    //问题反馈请求的地址
    public String cloudSmartDomain;//shcss-web 反馈接口

    //图片地址前缀
    public String imgPrefixUrl;

    //VFAST的根URL
    public String mVFastDomainUrl;
    //主域名
    public String mSuningDomain;

    /**
     * Becomes "SIT", "PRE" or "PRD" once setUrl runs, matching the branch that ran.
     */
    public String mAppEnv = "";

    public String mCommunityUrl = "";
    /**
     * Computed once during static initialization, from cloud.url or the default, with "/"
     * appended. switchHttpPreFix and setUrl never recompute it.
     */
    public static String callBackUrl = System.getProperty("cloud.url", "https://www.callback.example") + "/";

    public String mReportDomainUrl;

    public String mForgetpsw = "";

    public String mWXShareHost;

    //子账号添加弹窗的地址
    public String mHomeSmallUrl;

    //家庭信息接口V2
    public String httpToCloudfix;
    public String httpBase;
    public String httpBaseV2;
    public String httpBaseNewSh;
    public String httpBaseShCssWeb;
    //passport接口
    public String httpToPassportfix;
    //重置密码重图服务
    public String resetPwdImgVerifyUrl;


    /**
     * This default is replaced in every branch of setUrl, so it only shows before the first build.
     */
    public String MQTT_HOST_BASE = "ottps.brand.example";
    /**
     * In PRE this base topic uses "/SHPRE/S2H/", while the service-number topics keep "/SH/"; in
     * SIT and PRD the base topic and the service-number "2H" topic are the same string.
     */
    public String mMqttTopicBase2H;

    public String mMqttTopicServiceNumBase2H;
    public String mMqttTopicServiceNumBase2U;

    public String SHSYS = "";

    /**
     * "1" selects https and "0" selects http. getHttpPreFix maps any other value, and null or
     * empty, to http.
     */
    public String mHttpsInnerFlag = "1";//判断是否是http，还是https，0-Http, 1-Https
    public String mHttpsOutterFlag = "1";//判断是否是http，还是https，0-Http, 1-Https

    /**
     * Recomputed from the flags by switchHttpPreFix. The inner prefix serves service hosts; the
     * outer prefix serves the image, member and myapi hosts.
     */
    public String mHttpPreFixInner = "https://";
    public String mHttpPreFixOutter = "https://";

    //帮助与反馈的url
    public String mCommonQuestionUrl;
    //获取健康设备列表
    public String mQuerySupportDeviceList = "api/device/getDeviceList";

    //用户上传运动数据
    public String mUploadSportData = "api/data/movement/uploadUserDataMovementDetail";

    //获取子账号运动任务详情
    public String mGetSportDataDetail = "/api/data/movement/getUserDataMovementDetail";

    //获取一段时间内运动统计
    public String mGetSportWeekOrMonthData = "api/data/movement/getBiUserDataMovementDay";

    //获取最近一年的运动统计
    public String mGetSportYearData = "api/data/movement/getBiUserDataMovementMonth";

    // 获取家庭id
    public String mGetFamilyId = "api/family/getdefaultfamily";

    /** 当前请求环境 */
    private Env reqConfig;

    /**
     * The static initializer builds the only instance. It sits after every static field above, so
     * prd_domain_url and the others already hold values when setUrl reads them; moving this line
     * up would let setUrl copy nulls.
     */
    protected static EnvConfig instance = new EnvConfig();

    private EnvConfig() {
        // Stores this object before the remaining construction steps. Code reached from the calls
        // below that asks getInstance then sees this object, partly built, instead of null.
        instance = this;
        // Fixed for the object's lifetime. It decides which host branch switchHttpPreFix fills.
        reqConfig = DebugOrRelease.getDebugOrRelease();
        // Where the one cloud setting (cloud.url) points the app at an http server, the app speaks http.
        if (System.getProperty("cloud.url", "").startsWith("http://")) {
            mHttpsInnerFlag = mHttpsOutterFlag = "0";
        }

        // Must be the last step. It builds hosts from the flags, then calls setUrl, which calls
        // setSdkUrl; every endpoint field depends on that order.
        switchHttpPreFix(mHttpsInnerFlag, mHttpsOutterFlag);
    }

    /**
     * Reads the host fields, so it must run after switchHttpPreFix has set them. Java string
     * concatenation with an unset host yields "null" followed by the path instead of throwing. Any
     * env other than SIT or PRE takes the PRD branch.
     */
    private void setUrl(Env env) {

        // env must not be null: calling equals on null throws NullPointerException.
        if (env.equals(Env.SIT)) {
            mAppEnv = "SIT";
            //设备健康云measter地址
            HEALTH_BASE_TEST_URL = "http://test.health.video.example/ott-shms-api-sit/";

            httpToCloudfix = SH_SIT_INNER_NET + "sh-web/api/device/";
            httpBase = SH_SIT_INNER_NET + "sh-web/api/";

            httpBaseV2 = SH_SIT_INNER_NET + "sh-web/api2/";
            httpBaseNewSh =  SH_SIT_INNER_NET + "sh-web/newsh/api/";
            httpBaseShCssWeb = shcssHost + "shcss-web/api/";
            httpToPassportfix = "https://passport.brand.example/ids/";
            //重置密码加载域名
            resetPwdImgVerifyUrl = "https://vcs.brand.example/vcs/imageCode.htm?";
            mBestlinkAddress = "203.0.113.10";

            SHSYS = SH_SYS_HOST_SIT+"shsys-web/";
            //SDK Url
            mOpenSdkBaseUrl = SH_SYS_HOST_SIT  + "shsys-web/cc/api/v3/";
            //SDK 4.0 Url
            mOpenSdkBaseUrlV4 = SH_SYS_HOST_SIT  + "shsys-web/cc/api/v4/";

            mMqttTopicServiceNumBase2H = "/SHSIT/S2H/";
            mMqttTopicServiceNumBase2U = "/SHSIT/S2U/";
            mMqttTopicBase2H = "/SHSIT/S2H/";
            MQTT_HOST_BASE = "ottpssit.brand-test.example";
            sdkServiceUrl = ottHost + "ott-web/";
            mWXShareHost = "code.brand-cn.example";

            mCommunityUrl = "https://sale.brand.example/znjj2/sns/1/sns.html?source=smart";

            domain_url = prd_domain_url;

            //图片域名
            imgPrefixUrl = imageHost + "uimg/ott/file/";
            //重置密码
            mForgetpsw = "https://aqsit.brand-test.example/asc/wap/forgetpsw/show_1.do";

            cloudSmartDomain = shcssHost + "shcss-web/api/";

            anQuanDomainUrl = "https://aq.brand.example/";
            regDomainUrl = "https:///reg.brand.example/";

            chunyuUrlString = "https://test.chunyu.me/";

            // vfast域名
            mVFastDomainUrl =  "https://vfastsit.brand-test.example/";
            passport_domain = "passport.brand.example";
            mReportDomainUrl ="https://shreportsit.brand.example/shreport-web/api/";

            mSuningDomain = ".brand-test.example";

            mCommonQuestionUrl = "https://smarthome.brand.example/w_question.html?env=sit";
            //SIT环境日志开启
            LogX.setEnable(true);

        } else if (env.equals(Env.PRE)) {// 连接预发布服务器
            mAppEnv = "PRE";
            HEALTH_BASE_TEST_URL = "http://test.health.video.example/ott-shms-api/";
            httpToCloudfix = smartHost
                    + "sh-web/api/device/";
            httpBase = smartHost
                    + "sh-web/api/";

            httpBaseV2 = smartHost
                    + "sh-web/api2/";
            httpBaseNewSh = smartHost
                    + "sh-web/newsh/api/";
            httpBaseShCssWeb = shcssHost + "shcss-web/api/";
            httpToPassportfix = "https://" + PASSPORT_PRE + "/ids/";
            //重置密码加载域名
            resetPwdImgVerifyUrl = "https://vcspre.brand-test.example/vcs/imageCode.htm?";
            mBestlinkAddress = "203.0.113.10";

            SHSYS = openshHost+"shsys-web/";

            //SDK Url
            mOpenSdkBaseUrl = openshHost  + "shsys-web/cc/api/v3/";

            //SDK 4.0 Url
            mOpenSdkBaseUrlV4 = openshHost  + "shsys-web/cc/api/v4/";

            mMqttTopicServiceNumBase2H = "/SH/S2H/";
            mMqttTopicServiceNumBase2U = "/SH/S2U/";
            mMqttTopicBase2H = "/SHPRE/S2H/";
            MQTT_HOST_BASE = "ottpsxgpre.brand-test.example";
            sdkServiceUrl = ottHost + "ott-web/";

            mWXShareHost = "codexgpre.brand-test.example";

            mCommunityUrl = "https://saleprexg.brand-test.example/znjj/sns/1/sns.html?env=PRE&source=smart";

            domain_url = pre_domain_url;
            //图片域名
            imgPrefixUrl = imageHost + "uimg/ott/file/";
            //重置密码
            mForgetpsw = "https://aqprexg.brand-test.example/asc/wap/forgetpsw/show_1.do";

            cloudSmartDomain = shcssHost + "shcss-web/api/";

            anQuanDomainUrl = "https://aqprexg.brand-test.example/";
            regDomainUrl = "https://regprexg.brand-test.example/";

            chunyuUrlString = "https://test.chunyu.me/";

            // vfast域名
            mVFastDomainUrl = "https://vfastpre.brand-test.example/";
            passport_domain = PASSPORT_PRE;
            mReportDomainUrl ="https://shreportpre2.brand-test.example/shreport-web/api/";
            mCommonQuestionUrl = "https://smarthome.brand.example/w_question.html?env=pre";

            mSuningDomain = ".brand-test.example";
            //PRE环境日志开启
            LogX.setEnable(true);
        } else {// 连接线上服务器
            mAppEnv = "PRD";

            httpToCloudfix = smartHost
                    + "sh-web/api/device/";
            httpBase = smartHost
                    + "sh-web/api/";
            httpBaseV2 = smartHost
                    + "sh-web/api2/";
            httpBaseNewSh = smartHost
                    + "sh-web/newsh/api/";
            httpBaseShCssWeb = shcssHost + "shcss-web/api/";
            httpToPassportfix = System.getProperty("cloud.url", "https://passport.brand.example") + "/ids/";
            //重置密码图片地址
            resetPwdImgVerifyUrl = "https://vcs.brand.example/vcs/imageCode.htm?";
            mBestlinkAddress = "lysh.brand.example";

            SHSYS = openshHost+"shsys-web/";

            //SDK Url
            mOpenSdkBaseUrl = openshHost + "shsys-web/cc/api/v3/";

            //SDK 4.0 Url
            mOpenSdkBaseUrlV4 = openshHost + "shsys-web/cc/api/v4/";

            mMqttTopicServiceNumBase2H = "/SH/S2H/";
            mMqttTopicServiceNumBase2U = "/SH/S2U/";
            mMqttTopicBase2H = "/SH/S2H/";
            MQTT_HOST_BASE = "ottps.brand.example";
            sdkServiceUrl = ottHost + "ott-web/";

            mWXShareHost = "code.brand-cn.example";

            mCommunityUrl = "https://sale.brand.example/znjj2/sns/1/sns.html?source=smart";

            domain_url = prd_domain_url;
            //图片域名
            imgPrefixUrl = imageHost + "uimg/ott/file/";
            //重置密码
            mForgetpsw = "https://aq.brand.example/asc/wap/forgetpsw/show_1.do";

            cloudSmartDomain = shcssHost + "shcss-web/api/";

            anQuanDomainUrl = System.getProperty("cloud.url", "https://aq.brand.example") + "/";
            regDomainUrl = "https:///reg.brand.example/";

            chunyuUrlString = "https://www.chunyuyisheng.com/";

            // vfast域名
            mVFastDomainUrl =  "https://vfast.brand.example/";
            passport_domain = "passport.brand.example";
            mReportDomainUrl ="https://shreport.brand.example/shreport-web/api/";

            mCommonQuestionUrl = "https://smarthome.brand.example/w_question.html?env=prd";
            mSuningDomain = ".brand.example";
            // 生产环境日志输出功能
            if(DebugOrRelease.YUNJI_UPLOAD_PRD == 0) {
                LogX.setEnable(true);
            }
        }

        //sdk相关url
        setSdkUrl();
    }

    public void setSdkUrl() {

        mOpenSdkGetKeyUrl =  mOpenSdkBaseUrl + "getKey";
        mOpenSdkShareUrl =  mOpenSdkBaseUrl + "share";
        mOpenSdkUnbindUrl =  mOpenSdkBaseUrl + "unbind";
        mOpenSdkUnshareUrl =  mOpenSdkBaseUrl + "unshare";
        mOpenSdkGroupUrl =  mOpenSdkBaseUrl + "group";
        mOpenSdkListUrl =  mOpenSdkBaseUrl + "list";
        mOpenSdkListUrlNew =  mOpenSdkBaseUrl + "all";
        mOpenSdkDeviceStatusUrl =  mOpenSdkBaseUrl + "status";
        mOpenSdkOperUrl =  mOpenSdkBaseUrl + "oper";
        mOpenSdkBindUrl =  mOpenSdkBaseUrl + "bind";
        mOpenSdkBind4UpgradeUrl = mOpenSdkBaseUrl + "bind4Upgrade";//depregistModel 绑定
        mOpenSdkGetToken =  mOpenSdkBaseUrl + "getToken";
        mOpenSdkCreateDataUrl =  mOpenSdkBaseUrl + "recordData";
        mOpenSdkWapShareUrl =  mOpenSdkBaseUrl + "wapShare";
        mOpenSdkShareQrCodeUrl =  mOpenSdkBaseUrl + "shareQrCode";

        //查询sdk数据
        mOpenSdkQueryDataUrl =  mOpenSdkBaseUrl + "queryData";
        // 删除sdk数据
        mOpenSdkDelDataUrl = mOpenSdkBaseUrl + "delData";

        mOpenSdkQueryValidateDateUrl = mOpenSdkBaseUrl + "queryValidDate";

        // 新增自定义配置
        mOpenSdkDeviceCustomConfigUrl =  mOpenSdkBaseUrl + "deivceCustomConfig";
        // sdk查询自定义配置
        mOpenSdkGetDeivceCustomConfigUrl =  mOpenSdkBaseUrl + "getDeivceCustomConfig";

        mOpenSdkFindMcList = mOpenSdkBaseUrl + "findMcList";//按设备分组查询商品列表
        mOpenSdkAddOwnerUrl = mOpenSdkBaseUrl + "addOwner";//添加拥有者
        mOpenSdkQueryOwnersUrl = mOpenSdkBaseUrl + "getOwner";//查询设备拥有者列表
        mOpenSdkModifyOwnerUrl = mOpenSdkBaseUrl + "modifyOwner";//修改设备拥有者名称
        mOpenSdkDeleteOwnerUrl = mOpenSdkBaseUrl + "delOwner";//删除指定拥有者
        //设备重命名
        mOpenSdkRenameDeviceUrl = mOpenSdkBaseUrl + "rename";
    }

    /**
     * Public, so it can switch protocols after construction. It stores both flags, turns them into
     * prefixes, and rebuilds the hosts for the environment in reqConfig. It then reruns setUrl, so
     * every derived address, including the static ones, follows the new protocol.
     */
    public void switchHttpPreFix(String innerHttpType, String outerHttpType) {

        this.mHttpsInnerFlag = innerHttpType;
        this.mHttpsOutterFlag = outerHttpType;

        mHttpPreFixInner =  getHttpPreFix(innerHttpType);
        mHttpPreFixOutter = getHttpPreFix(outerHttpType);

        // The branch follows reqConfig. If reqConfig matches no branch, no host is rebuilt, but
        // setUrl below still runs on the old host values.
        if (Env.SIT.equals(reqConfig)) {

            if ("1".equals(innerHttpType)) {
                SH_SYS_HOST_SIT = (mHttpPreFixInner + "openshsit.brand.example/");
            } else {
                SH_SYS_HOST_SIT = (mHttpPreFixInner + "openshsit.brand.example/");
            }

            if ("1".equals(innerHttpType)) {
                SH_SIT_INNER_NET = (mHttpPreFixInner + "smartsit.brand.example/");
            } else {
                SH_SIT_INNER_NET = (mHttpPreFixInner + "smartsit.brand.example/");
            }

            ottHost =  mHttpPreFixInner + "ottsit.brand-test.example/";

            if ("1".equals(innerHttpType)) {
                shcssHost =  (mHttpPreFixInner + "shcsstest.brand-test.example:28443/");
            } else {
                shcssHost = (mHttpPreFixInner + "shcsssit.brand.example/");
            }
            if ("1".equals(innerHttpType)) {
                smthsitHost =  (mHttpPreFixInner + "smartsit.brand.example/");
            } else {
                smthsitHost = (mHttpPreFixInner + "smartsit.brand.example/");
            }

            // Image, member and myapi hosts use the outer prefix, so they follow the second flag
            // rather than the first.
            imageHost = (mHttpPreFixOutter + "10.19.95.100/");
            memberHomeHost = (mHttpPreFixOutter + "member.brand.example/");

            myApiHome = mHttpPreFixOutter + "myapi.brand.example/";



        } else if (Env.PRE.equals(reqConfig)) {// 连接预发布服务器
            // A PRE rebuild does not touch the SIT-only hosts, which keep any earlier values.
            openshHost = mHttpPreFixInner + "openshxgpre.brand-test.example/";
            smartHost = mHttpPreFixInner + "smartxgpre.brand-test.example/";
            ottHost = mHttpPreFixInner + "ottpre2.brand-test.example/";
            shcssHost = mHttpPreFixInner + "shcssxgpre.brand-test.example/";
            imageHost = mHttpPreFixOutter + "uimgxgpre.brand-test.example/";
            memberHomeHost = mHttpPreFixOutter + "memberpre.brand-test.example/";
            myApiHome = mHttpPreFixOutter + "myprexg.brand-test.example/";
        } else if (Env.PRD.equals(reqConfig)) {// 连接线上服务器

            ottHost = mHttpPreFixInner + "ott.brand.example/";
            openshHost = mHttpPreFixInner + "opensh.brand.example/";
            smartHost = mHttpPreFixInner + "smart.brand.example/";
            shcssHost = mHttpPreFixInner + "shcss.brand.example/";
            imageHost = mHttpPreFixOutter + "image.brand-cn.example/";
            memberHomeHost = mHttpPreFixOutter + "member.brand.example/";
            myApiHome = mHttpPreFixOutter + "myapi.brand.example/";
        }

        // Rebuilds every endpoint from the hosts just computed. Without this call, changing the
        // flags would alter only the host fields.
        setUrl(DebugOrRelease.getDebugOrRelease());

    }

    private static String getHttpPreFix(String httpType) {
        if (TextUtils.isEmpty(httpType)) {
            return "http://";
        }

        if ("1".equals(httpType)) {
            return "https://";
        } else if ("0".equals(httpType)) {
            return "http://";
        }

        return "http://";
    }



    /**
     * Returns the environment chosen in the constructor. switchHttpPreFix changes only the
     * protocol, never this value.
     */
    public Env getConfig() {
        return reqConfig;
    }


    /**
     * Returns the object created during static initialization. The constructor is private, so no
     * other instance can be made.
     */
    public static EnvConfig getInstance() {
        return instance;
    }

}
