/*
 * Builds every cloud address as base host plus a fixed path. The base is read once, when the class
 * loads, from the system property or its default, and cut of trailing slashes, so each path, which
 * starts with '/', joins without a double slash. The mall addresses are private and reached only
 * through their getters; getVerName passes through to ApkUtils.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;

/**
 * Addresses of the headset cloud. Every address hangs off one base host, which the Java system
 * property "cloud.url" replaces (the tests and the start command point it at the cloud stand-in).
 */
public class UrlConstants {

    /**
     * Base host of the headset cloud, without a trailing '/'.
     */
    public static final String BASE_URL = trimSlash(System.getProperty("cloud.url", "https://api.example"));

    /**
     * Value of the "cid" and "output" parameters of the audio interfaces.
     */
    public static final String INTERFACE_OUTPUT = "json";

    /**
     * Secret mixed into the sign of the token request.
     */
    public static final String GET_TOKEN_SECRET = "aiheadset";

    // 应用
    public static final String GET_APP_MSG = BASE_URL + "/headset/app/getAppMsg";
    /**
     * Like every address here it is a static final string fixed when the class loads; setting the
     * cloud.url property after that changes none of them, so it has to be set before the class is
     * first used.
     */
    public static final String LOGIN_RECORD = BASE_URL + "/headset/app/loginRecord";
    public static final String GET_BIU_MALL_URL = BASE_URL + "/headset/app/getMallUrl";
    public static final String GET_PRIVACY_POLICY_INFO = BASE_URL + "/headset/privacy/getPolicyInfo";
    public static final String GET_PRIVACY_POLICY_INFO_LOGINED = BASE_URL + "/headset/privacy/getPolicyInfoLogined";
    public static final String SAVE_USER_PRIVACY_POLICY = BASE_URL + "/headset/privacy/saveUserPolicy";

    // 令牌
    public static final String GET_TOKEN = BASE_URL + "/headset/token/getToken";

    // 用户
    public static final String UPDATE_NICKNAME = BASE_URL + "/headset/user/updateNickname";
    public static final String DEL_EBUY_USERINFO = BASE_URL + "/headset/user/delEbuyUserInfo";

    // 收藏
    public static final String GET_COLLECTIONS_DATA = BASE_URL + "/headset/collection/getCollections";
    public static final String ADD_COLLECTIONS_DATA = BASE_URL + "/headset/collection/addCollection";
    public static final String EDIT_COLLECTIONS_DATA = BASE_URL + "/headset/collection/editCollections";
    public static final String GET_UPDATE_TIME = BASE_URL + "/headset/collection/getUpdateTime";

    // 设备
    public static final String GET_SUPPORT_DEVICE_LIST = BASE_URL + "/headset/device/getSupportDeviceList";
    public static final String GET_DEVICE_CONNECTION_STEPS = BASE_URL + "/headset/device/getConnectionSteps";
    public static final String GET_BOUNDED_DEVICE_LIST = BASE_URL + "/headset/device/getBoundDeviceList";
    public static final String CREATE_BOUND = BASE_URL + "/headset/device/createBound";
    public static final String DELETE_BOUND = BASE_URL + "/headset/device/deleteBound";
    public static final String UPDATE_DEVICE_CONFIG = BASE_URL + "/headset/device/updateDeviceConfig";
    public static final String DEVICE_CONNECTION_LOG = BASE_URL + "/headset/device/connectionLog";
    /**
     * Shares its last path segment with UPDATE_NICKNAME but sits under /device rather than /user,
     * so the two are different endpoints.
     */
    public static final String UPDATE_DEVICE_NICKNAME = BASE_URL + "/headset/device/updateNickname";

    // 页面模板
    public static final String GET_PAGE_TEMPLATE = BASE_URL + "/headset/template/getPageTemplate";
    public static final String GET_MODULE_DATA = BASE_URL + "/headset/template/getModuleData";
    public static final String GET_NEXT_SKILL_GROUP = BASE_URL + "/headset/template/getNextSkillGroup";
    public static final String GET_RES_DATA = BASE_URL + "/headset/template/getResData";
    public static final String GET_USER_MODULE_DATA = BASE_URL + "/headset/template/getUserModuleData";
    public static final String SET_USER_MODULE_DATA = BASE_URL + "/headset/template/setUserModuleData";

    // 广播
    public static final String BROADCAST_URL = BASE_URL + "/headset/broadcast/getBroadcastList";
    public static final String BROADCAST_STATION_URL = BASE_URL + "/headset/broadcast/getStationList";

    // 有声
    public static final String AUDIO_NAVIGATION = BASE_URL + "/audio/navigation";
    /**
     * Audio addresses hang straight off the base host under /audio, without the /headset prefix
     * the other groups use.
     */
    public static final String AUDIO_MORE_SPECIAL_LIST = BASE_URL + "/audio/specialList";
    public static final String AUDIO_MORE_RANKING_LIST = BASE_URL + "/audio/rankingList";
    public static final String AUDIO_MORE_CLASSIFICATION = BASE_URL + "/audio/classification";
    public static final String AUDIO_MORE_CLASSIFICATION_LIST = BASE_URL + "/audio/classificationList";
    public static final String AUDIO_PROGRAM_DETAIL = BASE_URL + "/audio/programDetail";
    public static final String AUDIO_PROGRAM_PAGE_SERIES_LIST = BASE_URL + "/audio/programSeriesList";
    /**
     * A different path from AUDIO_PROGRAM_PAGE_SERIES_LIST: pageSeriesList versus
     * programSeriesList.
     */
    public static final String PAGE_SERIES_LIST_URL = BASE_URL + "/audio/pageSeriesList";
    public static final String GET_PATH_URL = BASE_URL + "/audio/getPath";
    public static final String AUDIO_SEARCH_URL = BASE_URL + "/audio/search";

    // 通知播报
    public static final String TOP_APP_URL = BASE_URL + "/headset/notification/topApps";

    // 个性化数据
    public static final String DATA_UPLOAD_INFO_URL = BASE_URL + "/headset/data/uploadInfo";
    public static final String DATA_UPLOAD_MUSIC_LIST_INFO_URL = BASE_URL + "/headset/data/uploadMusicListInfo";

    // 升级
    public static final String UPDATE_APK_URL = BASE_URL + "/headset/update/checkApk";
    public static final String UPDATE_ROM_URL = BASE_URL + "/headset/update/checkRom";

    // 商城
    private static final String MALL_URL = BASE_URL + "/mall/";
    private static final String BUY_EARPHONE_URL = BASE_URL + "/mall/buyEarphone?";
    private static final String BUY_SOUNDBOX_URL = BASE_URL + "/mall/buySoundBox";

    /**
     * The mall page shown when the server has given none.
     */
    public static String getDefaultMallUrl() {
        // Unlike BASE_URL, this address keeps a trailing '/'.
        return MALL_URL;
    }

    /**
     * Ends with '?', so the caller appends its own "name=value" parameters.
     */
    public static String getBuyEarphone() {
        return BUY_EARPHONE_URL;
    }

    public static String getBuySoundBox() {
        // No trailing '?' here, unlike getBuyEarphone, so a caller adding parameters must add the
        // '?' itself.
        return BUY_SOUNDBOX_URL;
    }

    /**
     * Version name of this app, or "" when the package manager does not know it.
     */
    public static String getVerName(Context context) {
        // Each call goes to ApkUtils; nothing is kept here.
        return ApkUtils.getAppVersionName(context);
    }

    private static String trimSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
