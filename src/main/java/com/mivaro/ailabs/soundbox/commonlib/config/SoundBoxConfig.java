/*
 * Holds every backend address the app uses in a single instance built once when the class is
 * initialised. The constructor asks DebugOrRelease for the environment. setDomain copies that
 * environment's base URLs from DomainConstant into the domain fields, and setUrl then appends
 * fixed paths to those bases to fill the endpoint fields. setUrl reads the domain fields that
 * setDomain writes, so the two must run in that order. The fields are public and mutable, and
 * nothing rebuilds the derived URLs if a domain field is changed afterwards.
 */
package com.mivaro.ailabs.soundbox.commonlib.config;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class SoundBoxConfig {
    //pp&vp
    public String passportDomain;//域名设置，非https
    /**
     * Built during class initialisation, so the environment is fixed the first time any code
     * touches this class; changing the saved Env preference later does not affect it.
     */
    protected static SoundBoxConfig instance = new SoundBoxConfig();
    private Env reqConfig;
    /**
     * Each of these empty-string defaults is replaced by setUrl during construction; the empty
     * value is only visible inside the constructor before that call.
     */
    public String mGetAuthCodeUrl = "";
    public String mGetTriggerTokenUrl = "";
    public String mUnBindBadiDuAccountUrl = "";
    public String mQueryCustNumUrl = "";
    /**
     * Base URL shared by the auth, forgot-password, cancel-account and high-risk addresses.
     */
    public String mAnQuanDomain;//安全域名
    public String mForgetpsw;//忘记密码url
    public String mCancelAccountUrl;//注销账户
    public String mIpServerDomain;//获取网络运营商域名
    /**
     * Wildcard host pattern of the form "*." plus a host, not a URL.
     */
    public String mSuningDomain;//通配域名

    private String mSmartSunignDomain;//升级网关
    private String mCallBackDomain;    //callback
    private String mMyApiDomain;
    /**
     * Full passport base ending in "/", from which mLoginAction and everything built on it derive.
     */
    private String mPassportDomain;//pp+vp登录
    private String mRegiterDomain;//可打开登陆注册方式
    public String mRegOfflineUrl;//可打开登陆注册方式
    public String mCallBackUrl;
    public String mHighRiskUrl;

    public String mQueryHomeFunListUrl = "";
    public String mQueryShortcutFunCategoryList = "";
    public String mLoginAction = "";
    public String mLoginUrl;
    public String mLogoutUrl;
    public String mMyApiInfoUrl;
    public String mNeedVerifyCodeUrl;//包含文件名
    //唯一识别码安全验证
    public String mAnQuanAuthUrl;//包含文件名和机器唯一识别码拼接
    public String mRegisterGenerateImageCode;
    public String mRegisteValidAndGenerateSmsCode;
    public String mRegisterUrl;

    /**
     * Base for most endpoints in setUrl, joined either with mWebCommon or with the same path
     * written inline.
     */
    private String mVoiceDomain;//语音
    public String mReportMsgUrl = "";
    public String mSkillBannerUrl = "";
    public String mSkillQueryGroupListUrl;
    public String mQueryCategorySkillListUrl = "";
    public String mQuerySkillDetailUrl = "";

    public String mQueryUpdateClientVersionUrl = "";
    public String mRedirrectUrl = "";//重定向的不存在域名

    public String mVerfiftyUrl;//输入手机号码时候要输入的验证码
    public String mGetConfigValueUrl = "";

    private String mVcsDomain;//验证码的vcs，验证吗是否是用户操作
    /**
     * A full broker URI with its own scheme and port, not an HTTP base ending in "/".
     */
    public String mMqttDomain;//mqtt的域名
    /**
     * Topic prefix, set to the same value in all three environments.
     */
    public String mMqttTopicS2H;//mqtt的订阅topic,/BIU/S2H/,
    public String mSHReportDomain;

    public String mQueryModelHelpUrl = "";//查询版本帮助
    public String mQueryVoiceBoxTypeListUrl = "";//机器版本类型查询
    public String mBindDeviceUrl = "";//绑定设备
    public String mUnBindDeviceUrl = "";//解绑设备
    public String mQueryModelImgUrl = "";//机器图片查询
    public String mSocialInfoUrl = "";//获取社交信息
    public String mQueryBuySkillInfoUrl = "";//查询技能购买信息

    public String mModifyLimitAmountUrl = "";
    public String mPayChannelChooseUrl = "";//支付渠道选择
    public String mNotifyUrl = "";//通知立即支付

    //address addresschoose,
    public String mGetProvinceUrl = "";
    public String mGetCityUrl = "";
    public String mGetDistrictUrl = "";
    public String mGetTownUrl = "";
    public String mSetAddressUrl = "";
    public String mQueryContactInfos = "";//查询联系人接口
    public String mAddAndModifyAddressUrl = "";

    public String mSyncListUrl = "";
    public String mSyncThirdPartyInfoUrl = "";//第三方用户信息同步
    public String mQueryThirdPartyInfoUrl = "";//查询第三方用户信息
    public String mHelpUrl = "";
    public String mUnBindAllDeviceUrl = "";//解绑所有设备

    public String mSetLinkman = "";//设置常用联系人
    public String mQueryInfo = "";//查询常用联系人
    public String mDeleteLinkman = "";//删除常用联系人

    /**
     * Relative path placed after mVoiceDomain; its field initialiser runs before the constructor
     * body, so setUrl sees it. Some URLs spell the same "shvoice-web/app/" inline, so editing this
     * field changes only the URLs built from it.
     */
    public String mWebCommon = "shvoice-web/app/";

    //hi club
    //topic
    public String mReleaseTopic = "";//发帖
    public String mReleaseComment = "";//回贴
    public String mQueryBbsInfo = "";//帖子列表
    public String mQueryTopicDetail = "";//帖子详情
    public String mQueryCommentList = "";//回贴列表
    public String mPraise = "";
    public String mUpdateTopic = "";//修改帖子
    public String mDeleteTopic = "";//删除帖子
    public String mUploadImg = "";//上传文件
    //quanzi
    public String mQueryQzCategory = "";//圈子首页分页数据
    public String mQueryQzTopicList = "";//获取圈子列表
    public String mQzTopicDetail = "";//获取圈子详情
    public String mQzQueryTopicDetail = "";//查看圈子帖子详情
    public String mQzPraise = "";//圈子点赞
    public String mQzQueryCommentList = "";//圈子评论列表
    public String mQzReleaseComment = "";//发表圈子评论
    public String mIncreaseTopicPlay = "";//插入被查看数量

    public String mQuerySHSkillInfo = "";//技能初始化
    public String mQueryCategoryList = "";//机器列表页
    public String mQueryCategorySkuList = "";

    public String mPushMessageRegister = "";//推送注册
    public String mGetMessageList = "";//获取推送消息列表
    public String mPushMessageToService = "";
    //address
    public String mSetUserAddressUrl = "";//修改，添加用户地址
    public String mQueryUserAddressUrl = "";//查询用户地址

    public String mAppDataReportUrl = "";//应用数据上报
    public String mActReport = "";//应用数据上报
    public String mBindReport = "";//应用数据上报

    //home page
    public String mUploadUrl = "";//上传图片
    public String mQueryDeviceInfoUrl = "";
    public String mUpdateLocationMessage = "";
    public String mFindHomePageListUrl = "";
    //system setting
    public String mQuerySecurityInfoUrl = "";//获取安全中心信息
    public String mResetSecurityUrl = "";//安全中心
    public String mOdinDomain;
    public String mOdinURL;//设备绑定接口

    //我的服务
    public String mServiceOrderUrl;

    //更换壁纸和小广场
    public String mScreenImgUrl;//查询壁纸列表
    public String mAlbumListFetchUrl;//查询专辑列表
    public String mAlbumListModifyUrl;//修改专辑列表
    public String mQueryShortcutFunCategoryTotalList;//查询小广场
    public String mScreenCurrentImgUrl;//查询当前壁纸
    public String mAddScreenImgUrl;//设置当前壁纸
    public String mDeleteMemberInfoUrl;//删除用户信息
    public String mCancelContractUrl;//解约

    public String mUpdateMemberInfoUrl;
    public String mUpdateMemberHeadUrl;

    //ota 升级
    public String mCheckDeviceVersionUrl;
    public String mNotifyOtaDoneUrl;
    public String mDeviceOtaHistoryUrl;

    /**
     * Returns the eagerly built object; the JVM runs class initialisation once, so no locking is
     * needed and every caller gets the same instance.
     */
    public static SoundBoxConfig getInstance() {
        return instance;
    }

    private SoundBoxConfig() {
        // Stores this same object that the static initialiser also assigns once the constructor
        // returns.
        instance = this;
        // The three steps must stay in this order: setUrl concatenates the domain fields, and
        // before setDomain they are null, which string concatenation turns into text, so
        // mLoginAction would become "nullids/".
        reqConfig = DebugOrRelease.getEnv();
        setDomain(reqConfig);
        setUrl();
    }


    /**
     * getEnv returns one of the three constants and never null, so exactly one branch runs. The
     * SIT and PRE branches switch LogX on unconditionally; since getEnv only yields them in a
     * debuggable build, logging is enabled here only in debuggable builds and is never switched
     * off.
     */
    private void setDomain(Env reqConfig) {
        if (reqConfig.equals(Env.SIT)) {
            LogX.setEnable(true);
            mPassportDomain = DomainConstant.PASSPORT_SIT;
            mMyApiDomain = DomainConstant.MY_API_SIT;
            mAnQuanDomain = DomainConstant.AN_QUAN_SIT;
            mRegiterDomain = DomainConstant.REGISTER_SIT;
            mCallBackDomain = DomainConstant.CALLBACK_URL_SIT;
            mSmartSunignDomain = DomainConstant.SMART_SIT;
            mVcsDomain = DomainConstant.VCS_PRE;
            mVoiceDomain = DomainConstant.VOICE_SIT;
            mMqttDomain = DomainConstant.MQTT_SIT;
            mMqttTopicS2H = "/BIU/S2H/";
            mIpServerDomain = DomainConstant.IP_SERVICE_SIT;
            mSHReportDomain = DomainConstant.SH_REPORT_SIT;
            passportDomain = DomainConstant.PASSPORT_SIT_DOMAIN;
            mSuningDomain = DomainConstant.SUNING_SIT_DOMAIN;
            mOdinDomain = DomainConstant.ODIN_SIT;
        } else if (reqConfig.equals(Env.PRE)) {
            LogX.setEnable(true);
            mPassportDomain = DomainConstant.PASSPORT_PRE;
            mMyApiDomain = DomainConstant.MY_API_PRE;
            mAnQuanDomain = DomainConstant.AN_QUAN_PRE;
            mRegiterDomain = DomainConstant.REGISTER_PRE;
            mCallBackDomain = DomainConstant.CALLBACK_URL_PRE;
            mSmartSunignDomain = DomainConstant.SMART_PRE;
            mVcsDomain = DomainConstant.VCS_PRE;
            mVoiceDomain = DomainConstant.VOICE_PRE;
            mMqttDomain = DomainConstant.MQTT_PRE;
            mMqttTopicS2H = "/BIU/S2H/";
            mIpServerDomain = DomainConstant.IP_SERVICE_PRE;
            mSHReportDomain = DomainConstant.SH_REPORT_PRE;
            passportDomain = DomainConstant.PASSPORT_PRE_DOMAIN;
            mSuningDomain = DomainConstant.SUNING_PRE_DOMAIN;
            mOdinDomain = DomainConstant.ODIN_PRE;
        } else if (reqConfig.equals(Env.PRD)) {
            // A debuggable build still reaches PRD when the saved value is "PRD", missing or
            // unrecognised, so debuggability is checked again here rather than assumed.
            if (DebugOrRelease.isAppModuleDebuggable()) {
                LogX.setEnable(true);
            }
            // These PRD bases come from DomainConstant fields already resolved against cloud.url,
            // while passportDomain below stays the fixed host.
            mPassportDomain = DomainConstant.PASSPORT_PRD;
            mMyApiDomain = DomainConstant.MY_API_PRD;
            mAnQuanDomain = DomainConstant.AN_QUAN_PRD;
            mRegiterDomain = DomainConstant.REGISTER_PRD;
            mCallBackDomain = DomainConstant.CALLBACK_URL_PRD;
            mSmartSunignDomain = DomainConstant.SMART_PRD;
            mVcsDomain = DomainConstant.VCS_PRD;
            mVoiceDomain = DomainConstant.VOICE_PRD;
            mMqttDomain = DomainConstant.MQTT_PRD;
            mMqttTopicS2H = "/BIU/S2H/";
            mIpServerDomain = DomainConstant.IP_SERVICE_PRD;
            mSHReportDomain = DomainConstant.SH_REPORT_PRD;
            passportDomain = DomainConstant.PASSPORT_PRD_DOMAIN;
            mSuningDomain = DomainConstant.SUNING_PRD_DOMAIN;
            mOdinDomain = DomainConstant.ODIN_PRD;
        }
    }

    /**
     * Each endpoint is a base ending in "/" plus a relative path. For example, mLoginAction is the
     * passport base plus "ids/", and mLoginUrl adds "login", giving the passport base followed by
     * "ids/login". Any assignment that reads another derived field, such as mLoginAction, must
     * come after that field is set.
     */
    private void setUrl() {
        // Assigned first because mNeedVerifyCodeUrl, mLoginUrl, mLogoutUrl and the four oauth/2.0
        // URLs below are built from it.
        mLoginAction = mPassportDomain + "ids/";
        mNeedVerifyCodeUrl = mLoginAction + "needVerifyCode";
        mLoginUrl = mLoginAction + "login";
        mLogoutUrl = mLoginAction + "logout";
        mMyApiInfoUrl = mMyApiDomain + "api/member/queryMemberBaseInfo.do";
        // Ends in "targetUrl=", so callers append the target value to complete the query.
        mAnQuanAuthUrl = mAnQuanDomain + "asc/auth?targetUrl=";
        // These three take their base URLs unchanged, with no path appended.
        mRegOfflineUrl = mRegiterDomain;
        mCallBackUrl = mCallBackDomain;
        mHighRiskUrl = mAnQuanDomain;
        mForgetpsw = mAnQuanDomain + "asc/wap/forgetpsw/show_1.do";

        // Ends in "?" so the caller can append query parameters; mVerfiftyUrl below does the same.
        mRegisterGenerateImageCode = mVoiceDomain + mWebCommon + "register/generateImageCode.do?";
        mRegisteValidAndGenerateSmsCode = mVoiceDomain + mWebCommon + "register/validAndGenerateSmsCode.do";
        mRegisterUrl = mVoiceDomain + mWebCommon + "register/createAccount.do";

        mVerfiftyUrl = mVcsDomain + "vcs/imageCode.htm?";
        mQueryHomeFunListUrl = mVoiceDomain + "shvoice-web/app/function/queryShortcutFunList.do";
        mQueryShortcutFunCategoryList = mVoiceDomain + "shvoice-web/app/function/queryShortcutFunCategoryList.do";
        mGetAuthCodeUrl = mLoginAction + "oauth/2.0/code";
        mGetTriggerTokenUrl = mLoginAction + "oauth/2.0/triggerToken";
        mUnBindBadiDuAccountUrl = mLoginAction + "oauth/2.0/removeBinding";
        mQueryCustNumUrl = mLoginAction + "oauth/2.0/queryCustNum";

        mReportMsgUrl = mVoiceDomain + "shvoice-web/app/feedback/reportMsg.do";
        // Same address as mScreenImgUrl, which reaches it through mWebCommon instead of the inline
        // path.
        mSkillBannerUrl = mVoiceDomain + "shvoice-web/app/resource/queryResourceList.do";
        mSkillQueryGroupListUrl = mVoiceDomain + "shvoice-web/app/skill/queryGroupList.do";
        mQueryCategorySkillListUrl = mVoiceDomain + "shvoice-web/app/skill/queryCategorySkillList.do";
        mQuerySkillDetailUrl = mVoiceDomain + "shvoice-web/app/skill/querySkillDetail.do";
        mQueryUpdateClientVersionUrl = mVoiceDomain + "shvoice-web/app/version/queryUpdateClientVersion.do";
        mGetConfigValueUrl = mVoiceDomain + "shvoice-web/app/config/getConfigValue.do";
        // Fixed custom-scheme address, not derived from any domain and the same in every
        // environment.
        mRedirrectUrl = "bdconnect://success";

        mQueryModelHelpUrl = mVoiceDomain + mWebCommon + "model/queryModelBindHelp.do";
        mQueryVoiceBoxTypeListUrl = mVoiceDomain + mWebCommon + "model/queryVoiceBoxTypeList.do";
        mBindDeviceUrl = mVoiceDomain + mWebCommon + "device/bindVoiceDevice.do";
        mUnBindDeviceUrl = mVoiceDomain + mWebCommon + "device/unBindVoiceDevice.do";
        mQueryModelImgUrl = mVoiceDomain + mWebCommon + "model/queryModelImg.do";
        mSocialInfoUrl = mVoiceDomain + "shvoice-web/app/member/querySocialInfo.do";
        mSyncListUrl = mVoiceDomain + "shvoice-web/app/device/syncList.do";
        mUnBindAllDeviceUrl = mVoiceDomain + mWebCommon + "device/unBindAll.do";

        mQueryBuySkillInfoUrl = mVoiceDomain + mWebCommon + "skill/queryBuySkillInfo.do";
        mModifyLimitAmountUrl = mVoiceDomain + mWebCommon + "buy/modifyLimitAmount.do";
        mPayChannelChooseUrl = mVoiceDomain + mWebCommon + "buy/payChannelChoose.do";
        mNotifyUrl = mVoiceDomain + mWebCommon + "buy/confirmInfo.do";
        mGetProvinceUrl = mVoiceDomain + mWebCommon + "address/getProvince.do";
        mGetCityUrl = mVoiceDomain + mWebCommon + "address/getCity.do";
        mGetDistrictUrl = mVoiceDomain + mWebCommon + "address/getDistrict.do";
        mGetTownUrl = mVoiceDomain + mWebCommon + "address/getTown.do";
        mQueryContactInfos = mVoiceDomain + mWebCommon + "address/queryAddress.do";
        mSetAddressUrl = mVoiceDomain + mWebCommon + "address/setAddress.do";
        mAddAndModifyAddressUrl = mVoiceDomain + mWebCommon + "address/addAmdModifyAddress.do";

        mReleaseTopic = mVoiceDomain + mWebCommon + "bbs/releaseTopic.do";
        mReleaseComment = mVoiceDomain + mWebCommon + "bbs/releaseComment.do";
        mQueryBbsInfo = mVoiceDomain + mWebCommon + "bbs/queryBbsInfo.do";
        mQueryTopicDetail = mVoiceDomain + mWebCommon + "bbs/queryTopicDetail.do";
        mQueryCommentList = mVoiceDomain + mWebCommon + "bbs/queryCommentList.do";
        mPraise = mVoiceDomain + mWebCommon + "bbs/praise.do";
        mUpdateTopic = mVoiceDomain + mWebCommon + "bbs/updateTopic.do";
        mDeleteTopic = mVoiceDomain + mWebCommon + "bbs/deleteTopic.do";
        mUploadImg = mVoiceDomain + mWebCommon + "resource/uploadImg.do";
        mSyncThirdPartyInfoUrl = mVoiceDomain + mWebCommon + "member/syncThirdPartyInfo.do";
        mQueryThirdPartyInfoUrl = mVoiceDomain + mWebCommon + "member/queryThirdPartyInfo.do";

        // Reads cloud.url directly instead of a domain field, so SIT and PRE builds also get the
        // production help host or the overridden one.
        mHelpUrl = System.getProperty("cloud.url", "https://smarthome.vendor.example") + "/question_voice.html";

        mQueryQzCategory = mVoiceDomain + mWebCommon + "qz/queryQzCategory.do";
        mQueryQzTopicList = mVoiceDomain + mWebCommon + "qz/queryQzTopicList.do";
        mQzTopicDetail = mVoiceDomain + mWebCommon + "qz/qzTopicDetail.do";
        mQzQueryTopicDetail = mVoiceDomain + mWebCommon + "qz/queryTopicDetail.do";
        mQzPraise = mVoiceDomain + mWebCommon + "qz/praise.do";
        mQzQueryCommentList = mVoiceDomain + mWebCommon + "qz/queryCommentList.do";
        mQzReleaseComment = mVoiceDomain + mWebCommon + "qz/releaseComment.do";
        mIncreaseTopicPlay = mVoiceDomain + mWebCommon + "qz/increaseTopicPlay.do";

        mQuerySHSkillInfo = mVoiceDomain + mWebCommon + "skill/querySHSkillInfo.do";
        mQueryCategoryList = mVoiceDomain + mWebCommon + "category/queryCategoryList.do";
        mQueryCategorySkuList = mVoiceDomain + mWebCommon + "model/queryCategorySkuList.do";

        mPushMessageRegister = mVoiceDomain + mWebCommon + "push/sub.do";
        mGetMessageList = mVoiceDomain + mWebCommon + "push/queryPushMessage.do";
        // mSHReportDomain already ends in "shreport-web/shvoice/", so the four report endpoints
        // here and below sit under that path.
        mPushMessageToService = mSHReportDomain + "messageReport.htm";

        mAppDataReportUrl = mSHReportDomain + "appDataReport.htm";
        mActReport = mSHReportDomain + "actReport.htm";
        mBindReport = mSHReportDomain + "logReport.htm";

        mSetLinkman = mVoiceDomain + mWebCommon + "linkman/setLinkman.do";
        mQueryInfo = mVoiceDomain + mWebCommon + "linkman/queryInfo.do";
        mDeleteLinkman = mVoiceDomain + mWebCommon + "linkman/deleteLinkman.do";
        mQueryDeviceInfoUrl = mVoiceDomain + mWebCommon + "device/queryDeviceInfo.do";
        mUpdateLocationMessage = mVoiceDomain + mWebCommon + "device/updateDevicePro.do";
        mSetUserAddressUrl = mVoiceDomain + mWebCommon + "address/setUserAddress.do";
        mQueryUserAddressUrl = mVoiceDomain + mWebCommon + "address/queryUserAddress.do";

        mUploadUrl = mVoiceDomain + mWebCommon + "leaveMsg/upload.do";
        // Written with the inline path rather than mWebCommon; the resulting address is identical.
        mFindHomePageListUrl = mVoiceDomain + "shvoice-web/app/page/findHomePageList.do";
        //system setting

        mQuerySecurityInfoUrl = mVoiceDomain + mWebCommon + "member/querySecurityInfo.do";
        mResetSecurityUrl = mVoiceDomain + mWebCommon + "security/reset.do";
        // Puts mCallBackDomain plus "cancelaccount" after "nextTargetUrl=", so the result holds
        // one full URL inside another's query string.
        mCancelAccountUrl = mAnQuanDomain + "asc/wap/cancellation/cancellationreason_1.do?nextTargetUrl=" + mCallBackDomain + "cancelaccount";
        // The only endpoint built on mOdinDomain.
        mOdinURL = mOdinDomain + "sslserver/device/binding.do";

        mServiceOrderUrl = mVoiceDomain + mWebCommon + "bangke/order/query.do";

        mScreenImgUrl = mVoiceDomain + mWebCommon + "resource/queryResourceList.do";
        mAlbumListFetchUrl = mVoiceDomain + mWebCommon + "album/fetch.do";
        mAlbumListModifyUrl = mVoiceDomain + mWebCommon + "album/modify.do";
        mQueryShortcutFunCategoryTotalList = mVoiceDomain + mWebCommon + "page/findMinePageList.do";
        mScreenCurrentImgUrl = mVoiceDomain + mWebCommon + "wallpaper/query.do";
        mAddScreenImgUrl = mVoiceDomain + mWebCommon + "wallpaper/save.do";
        mDeleteMemberInfoUrl = mVoiceDomain + mWebCommon + "member/deleteMemberInfo.do";
        mCancelContractUrl = mVoiceDomain + mWebCommon + "buy/cancelContract.do";

        mUpdateMemberInfoUrl = mVoiceDomain + mWebCommon + "member/updateMemberInfo.do";
        // Built on mMyApiDomain like mMyApiInfoUrl, not on the voice domain used by the
        // neighbouring member URLs.
        mUpdateMemberHeadUrl = mMyApiDomain + "api/member/uploadCustHead.do";

        mCheckDeviceVersionUrl = mVoiceDomain + mWebCommon + "device/checkDeviceVersion.do";
        mNotifyOtaDoneUrl = mVoiceDomain + mWebCommon + "device/notifyOtaDone.do";
        mDeviceOtaHistoryUrl = mVoiceDomain + mWebCommon + "device/deviceOtaHistory.do";

    }
}
