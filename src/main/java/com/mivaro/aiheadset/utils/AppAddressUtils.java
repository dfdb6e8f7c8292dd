/*
 * Holds the action names, extra key names and outside package names the app passes around, all as
 * string constants with no methods or state. Most action values append a dot and a suffix to
 * ACTION_PREFIX. A few, such as the logout and privacy-list actions, are written out in full and
 * do not follow prefix edits. Because each initializer is a constant expression, Java inlines the
 * final string into every class that reads it, so a changed value takes effect only where that
 * code is recompiled. Senders and receivers compare the full string, so both sides must agree on
 * it exactly.
 */
package com.mivaro.aiheadset.utils;

/**
 * Every member is a public static final String and no constructor is declared, so an instance has
 * nothing of its own and the fields are read through the class name.
 */
public class AppAddressUtils {

    /**
     * Most actions below are this prefix, a dot and a suffix. For example, ACTION_MAIN_ACTIVITY is
     * "com.mivaro.ailabs.soundbox.action.MAIN". Editing the prefix changes all of them at once.
     */
    public static final String ACTION_PREFIX = "com.mivaro.ailabs.soundbox.action";

    /**
     * The value ends in .VOICE_RECOGNITION, a different string from the .RECOGNITION of
     * ACTION_RECOGNITION_SERVICE, so a filter for one does not catch the other.
     */
    public static final String ACTION_VOICE_RECOGNITION = ACTION_PREFIX + ".VOICE_RECOGNITION";

    /**
     * Names a service class inside another app's package instead of using ACTION_PREFIX, so prefix
     * edits leave it unchanged; its leading part repeats PACKAGE_QQ_MUSIC as a separate literal,
     * so an edit to one is not carried to the other.
     */
    public static final String ACTION_QQ_MUSIC_SERVICE = "com.tencent.qqmusic.third.api.QQMusicApiService";

    /******************************************* Local Activity Actions Start ***************************************/

    //登录页面
    public static final String ACTION_LOGIN_ACTIVITY = ACTION_PREFIX + ".LOGIN";
    //主页面
    public static final String ACTION_MAIN_ACTIVITY = ACTION_PREFIX + ".MAIN";
    //展示音箱产品Tab页面
    public static final String ACTION_MAIN_SMART = ACTION_PREFIX + ".MAIN_SMART";
    //展示我的Tab页面
    public static final String ACTION_MAIN_MINE = ACTION_PREFIX + ".MAIN_MINE";

    //添加设备页面（即插入设备列表Activity）
    public static final String ACTION_ADD_NEW_DEVICE_ACTIVITY = ACTION_PREFIX + ".ADD_NEW_DEVICE";
    //蓝牙发现连接页面
    public static final String ACTION_DISCOVERY_AND_CONNECT_ACTIVITY = ACTION_PREFIX + ".DISCOVERY_AND_CONNECT";

    public static final String ACTION_DEVICE_SETTINGS_ACTIVITY = ACTION_PREFIX + ".DEVICE_SETTINGS";
    //个人中心
    public static final String ACTION_MODIFY_DEVICE_NAME_ACTIVITY = ACTION_PREFIX + ".MODIFY_DEVICE_NAME";
    /**
     * Distinct from ACTION_USER_INFO_EDIT_ACTIVITY, whose suffix is .USER_INFO_EDIT; the two
     * values share no suffix, so each needs its own filter entry.
     */
    public static final String ACTION_NICKNAME_EDIT_ACTIVITY = ACTION_PREFIX + ".NICKNAME_EDIT";
    //隐私
    public static final String ACTION_PRIVACY_SETTINGS_ACTIVITY = ACTION_PREFIX + ".PRIVACY_SETTINGS";
    //蓝牙
    public static final String ACTION_ENABLE_BLUETOOTH_ACTIVITY = ACTION_PREFIX + ".ENABLE_BLUETOOTH";
    /**
     * The permission screen and the location-service screen below have separate suffixes, so they
     * resolve to two different actions even though both names start with BLE_LOCATION.
     */
    public static final String ACTION_BLE_LOCATION_PERMISSION_ACTIVITY = ACTION_PREFIX + ".BLE_LOCATION_PERMISSION";
    public static final String ACTION_BLE_LOCATION_SERVICE_ACTIVITY = ACTION_PREFIX + ".BLE_LOCATION_SERVICE";

    public static final String ACTION_NOTIFICATION_SET = ACTION_PREFIX + ".NOTIFICATION_SET";

    //点击之后app都没启动的时候显示启动的Activity
    public static final String ACTION_INITIAL_ACTIVITY = ACTION_PREFIX + ".INITIAL";
    //控制播放Activity
    public static final String ACTION_PLAYER_ACTIVITY = ACTION_PREFIX + ".PLAYER";
    //音箱播放详情
    public static final String ACTION_SOUND_BOX_PLAYER_ACTIVITY = ACTION_PREFIX + ".SOUND_BOX_PLAYER";
    //音箱录音界面
    public static final String ACTION_SOUND_BOX_DIALOG_RECORD_ACTIVITY = ACTION_PREFIX + ".SOUND_BOX_DIALOG_RECORD";
    //音箱型号选择
    public static final String ACTION_SELECT_SOUND_BOX_MODEL_ACTIVIY = ACTION_PREFIX + ".SELECT_SOUND_BOX_MODEL";
    /**
     * FIRST_VUI_FUNCTION and VUI_FUNCTION are separate values; matching is on the whole string, so
     * the shorter one never matches a filter for the longer.
     */
    public static final String ACTION_FIRST_VUI_FUNCTION_ACTIVITY = ACTION_PREFIX + ".FIRST_VUI_FUNCTION";
    public static final String ACTION_VUI_FUNCTION_ACTIVITY = ACTION_PREFIX + ".VUI_FUNCTION";
    public static final String ACTION_VUI_FUNCTION_DETAIL = ACTION_PREFIX + ".VUI_FUNCTION_DETAIL";

    public static final String ACTION_VUI_ACTIVITY = ACTION_PREFIX + ".VUI";

    //耳机连接教程步骤页面
    public static final String ACTION_DEVICE_CONNECTION_STEPS_ACTIVITY = ACTION_PREFIX + ".DEVICE_CONNECTION_STEPS";
    //耳机型号选择
    public static final String ACTION_SELECT_HEADSET_MODEL_ACTIVITY = ACTION_PREFIX + ".SELECT_HEADSET_MODEL";
    //我的页面
    public static final String ACTION_MY_CLOCK = ACTION_PREFIX + ".MY_CLOCK";
    public static final String ACTION_MY_REMIND = ACTION_PREFIX + ".MY_REMIND";
    public static final String ACTION_MY_MAP = ACTION_PREFIX + ".MY_MAP";
    public static final String ACTION_MY_FEEDBACK = ACTION_PREFIX + ".MY_FEEDBACK";
    public static final String ACTION_MY_ABOUT_US = ACTION_PREFIX + ".MY_ABOUT_US";
    /**
     * The suffix is spelled MY_CONTANTS_US, and a receiver must use that exact spelling to match.
     */
    public static final String ACTION_MY_CONTANTS_US = ACTION_PREFIX + ".MY_CONTANTS_US";
    //自定义按键功能选择界面
    public static final String ACTION_SELECT_CUSTOM_KEY_FUNC_ACTIVITY = ACTION_PREFIX + ".SELECT_CUSTOM_KEY_FUNC";
    //首次新手引导
    public static final String ACTION_FIRST_HEAD_FUNCTION_ACTIVITY = ACTION_PREFIX + ".FIRST_HEAD_FUNCTION";
    //引导例子功能栏目
    public static final String ACTION_HEAD_FUNCTION_ACTIVITY = ACTION_PREFIX + ".HEAD_FUNCTION";
    //耳机VUI相关
    public static final String ACTION_HEAD_VUI_ACTIVITY_BOTH_FINISH = ACTION_PREFIX + ".FIRST_HEAD_FUNCTION";
    //播放器自动关闭
    public static final String ACTION_PLAYER_DURATION = ACTION_PREFIX + ".PLAYER_DURATION";
    //常见问题Activity跳转
    public static final String ACTION_COMMON_PROBLEM = ACTION_PREFIX + ".COMMON_PROBLEM";
    //隐私列表
    public static final String ACTION_PRIVACY_LIST="com.mivaro.ailabs.soundbox.action.PRIVACY_LIST";

    //新版常见问题
    public static final String ACTION_COMMON_NEW_PROBLEM = ACTION_PREFIX + ".COMMON_NEW_PROBLEM";

    //常见问题详情
    public static final String ACTION_COMMON_PROBLEM_DETAIL = ACTION_PREFIX + ".COMMON_PROBLEM_DETAIL";
    /******************************************* Local Activity Actions End ***************************************/

    /******************************************* Custom Action Start ***************************************/

    public static final String ACTION_WRITE_BUILD_INFO_SERVICE =ACTION_PREFIX + ".WRITE_BUILD_INFO";

    public static final String ACTION_RECEIVER_NOTIFICATION = ACTION_PREFIX + ".RECEIVER_NOTIFICATION";

    public static final String ACTION_RECEIVER_PACKAGENAME = ACTION_PREFIX + ".RECEIVER_PACKAGENAME";

    public static final String ACTION_NOTIFICATION_SERVICE = ACTION_PREFIX + ".NOTIFICATION_SERVICE";

    /**
     * The constant name lacks _SERVICE but the value has it, giving
     * com.mivaro.ailabs.soundbox.action.CANCEL_NOTIFICATION_SERVICE in full.
     */
    public static final String ACTION_CANCEL_NOTIFICATION = ACTION_PREFIX + ".CANCEL_NOTIFICATION_SERVICE";

    public static final String ACTION_CLEAR_CACHE = ACTION_PREFIX + ".CLEAR_CACHE";

    //播放服务
    public static final String ACTION_PLAYER_SERVICE = ACTION_PREFIX + ".PLAYER_SERVICE";
    //语音识别服务
    public static final String ACTION_RECOGNITION_SERVICE = ACTION_PREFIX + ".RECOGNITION";
    //删除七巧板特殊数据的service
    public static final String ACTION_DELETE_VUI_DATA_SERVICE = ACTION_PREFIX + ".DELETE_VUI_DATA_SERVICE";
    //音频播放状态的Extra键
    public static final String EXTRA_AUDIO_PLAYER_STATUS_PAYLOAD_KEY = "AudioplayerStatusPayload";
    //播放信息的Extra键
    public static final String EXTRA_PLAYBACK_INFO_PAYLOAD_KEY = "PlaybackInfoPayloadPlusEvent";
    //播放器渲染消息的Extra键
    public static final String EXTRA_RENDER_PLAYER_MESSAGE_KEY = "RenderPlayerMessage";
    //退出应用
    public static final String ACTION_EXIT_APP = ACTION_PREFIX + ".EXIT_APP";

    //强制下线
    public static final String ACTION_LOGOUT = "com.mivaro.ailabs.soundbox.logout";

    /**网络状态改变推送
     * Action*/
    public static final String ACTION_INTERNET_AVAILABLE = ACTION_PREFIX + ".INTERNET_AVAILABLE";

    /** 无网络，播放异常 */
    public static final String ACTION_ON_PLAY_ERROR_NO_NET = ACTION_PREFIX + ".ACTION_ON_PLAY_ERROR_NO_NET";
    /**
     * The suffix repeats "ACTION_", so the full value is
     * "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION". A filter written
     * without that repeat will not match.
     */
    public static final String ACTION_ON_PLAY_ERROR_NO_PERMISSION = ACTION_PREFIX + ".ACTION_ON_PLAY_ERROR_NO_PERMISSION";
    /**
     * Like the permission-error action above, the suffix repeats ACTION_, giving
     * com.mivaro.ailabs.soundbox.action.ACTION_INSERT_PLAY_HISTORY; the media-button, music-result
     * and person-data actions further down follow the same pattern.
     */
    public static final String ACTION_INSERT_PLAY_HISTORY = ACTION_PREFIX + ".ACTION_INSERT_PLAY_HISTORY";

    /**
     * Key names such as these are bare words with no prefix, so ACTION_PREFIX edits never touch
     * them; comparison is case-sensitive, so lrc and offset must be spelled exactly.
     */
    public static final String EXTRA_LRC_KEY = "lrc";
    public static final String EXTRA_OFFSET_KEY = "offset";

    /** Key确定的功能 */
    public static final String EXTRA_KEY_FUNC = "func";
    public static final String EXTRA_KEY_FUNC_DEFAULT = "default";
    /**
     * The key action is a bare word and is unrelated to ACTION_PREFIX despite the shared word.
     */
    public static final String EXTRA_KEY_ACTION = "action";
    public static final String ACTION_ON_MEDIA_BUTTON_CLICK = ACTION_PREFIX + ".ACTION_ON_MEDIA_BUTTON_CLICK";

    /** 用户设备列表 */
    public static final String ACTION_USER_DEVICE_LIST = ACTION_PREFIX + ".USER_DEVICE_LIST";
    public static final String ACTION_BAIKE_WEBVIEW = ACTION_PREFIX + ".BAIKE_WEBVIEW";
    public static final String ACTION_WEBVIEW_ACTIVITY = ACTION_PREFIX + ".WEBVIEW";
    public static final String ACTION_SHOP_WEBVIEW_ACTIVITY = ACTION_PREFIX + ".SHOP_WEBVIEW";
    /**
     * This action and the _FINISH action below are separate strings; a receiver that wants both
     * must register each one.
     */
    public static final String ACTION_UPDATE_MEDIA_COLLECTION =ACTION_PREFIX + ".UPDATE_MEDIA_COLLECTION";
    public static final String ACTION_UPDATE_MEDIA_COLLECTION_FINISH =ACTION_PREFIX + ".UPDATE_MEDIA_COLLECTION_FINISH";
    /**
     * Unlike most screen actions here, this suffix keeps the word ACTIVITY, giving a value ending
     * in .ALBUM_DETAIL_ACTIVITY.
     */
    public static final String ACTION_ALBUM_DETAIL_ACTIVITY = ACTION_PREFIX + ".ALBUM_DETAIL_ACTIVITY";

    /** 播放TTS */
    public static final String ACTION_PLAY_TTS = ACTION_PREFIX + ".PLAY_TTS";
    /**发送文本请求*/
    public static final String ACTION_TEXT_REQUEST = ACTION_PREFIX + ".TEXT_REQUEST";
    /** 添加文本请求列表 */
    public static final String ACTION_ADD_TEXT_REQUEST = ACTION_PREFIX + ".ADD_TEXT_REQUEST_LIST";
    /**所有设备已移除*/
    public static final String ACTION_ALL_DEVICE_REMOVED = ACTION_PREFIX + ".ALL_DEVICE_REMOVED";

    /**设备信息*/
    public static final String EXTRA_DEVICE_PRODUCT_INFO = "device_product_info";
    public static final String EXTRA_DEVICE_INFO = "device_info";
    public static final String EXTRA_URL ="url";
    public static final String EXTRA_TTS_TEXT ="tts_text";
    public static final String EXTRA_TEXT ="text";
    /**
     * The keys here mix styles: custNum and isSoundBox use camel case while the others use
     * underscores, and each must be matched with its exact case.
     */
    public static final String EXTRA_CUSTOM_NUM ="custNum";
    public static final String EXTRA_IS_SOUNDBOX ="isSoundBox";

    /**
     * device_model and model are two different keys; a value stored under one is not found under
     * the other.
     */
    public static final String EXTRA_DEVICE_MODEL = "device_model";
    public static final String EXTRA_MODEL = "model";

    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_LOGIN_STATUS = "login_status";

    public static final String ACTION_QQ_MUSIC_RESULT = ACTION_PREFIX + ".ACTION_QQ_MUSIC_RESULT";

    public static final String ACTION_LOGIN_SUCCESS = ACTION_PREFIX + ".LOGIN_SUCCESS";
    public static final String ACTION_UPLOAD_PERSON_DATA = ACTION_PREFIX + ".ACTION_UPLOAD_PERSON_DATA";

    public static final String ACTION_TOKEN_EXPIRED = ACTION_PREFIX + ".TOKEN_EXPIRED";

    public static final String ACTION_NO_LOGIN_ERROR = ACTION_PREFIX + ".NO_LOGIN_ERROR";

    public static final String ACTION_USER_INFO_EDIT_ACTIVITY = ACTION_PREFIX + ".USER_INFO_EDIT";

    public static final String ACTION_MY_USERINFO_CHANGED = ACTION_PREFIX + ".MY_USERINFO_CHANGED";

    public static final String ACTION_WAKEUP = ACTION_PREFIX + ".WAKEUP";

    public static final String ACTION_LOGIN_STATUS_CHANGED = ACTION_PREFIX + ".LOGIN_STATUS_CHANGED";

    /**
     * Equals the Java package declared at the top of this file but is a separate literal, so
     * renaming the package does not update it; it also differs from the ailabs.soundbox namespace
     * used by ACTION_PREFIX.
     */
    public static final String PACKAGE_BIU_AIHEADSET = "com.mivaro.aiheadset";

    /**
     * Each of the four MAIN_DISCOVERY actions here has a twin below whose suffix adds
     * INITIAL_ACTIVITY_ in front, for example .MAIN_DISCOVERY_MUSIC and
     * .INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC; the twins are distinct strings.
     */
    public static final String  ACTION_MAIN_DISCOVERY_AUDIO= ACTION_PREFIX + ".MAIN_DISCOVERY_AUDIO";
    public static final String  ACTION_MAIN_DISCOVERY_AUDIO_LIST= ACTION_PREFIX + ".MAIN_DISCOVERY_AUDIO_LIST";
    public static final String  ACTION_MAIN_DISCOVERY_MUSIC= ACTION_PREFIX + ".MAIN_DISCOVERY_MUSIC";
    public static final String  ACTION_MAIN_DISCOVERY_MUSIC_LIST= ACTION_PREFIX + ".MAIN_DISCOVERY_MUSIC_LIST";
    public static final String  ACTION_MUSIC_CONTENT_RESOLVER= ACTION_PREFIX + ".MUSIC_CONTENT_RESOLVER";
    public static final String  ACTION_INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO= ACTION_PREFIX + ".INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO";
    public static final String  ACTION_INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST= ACTION_PREFIX + ".INITIAL_ACTIVITY_MAIN_DISCOVERY_AUDIO_LIST";
    public static final String  ACTION_INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC= ACTION_PREFIX + ".INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC";
    public static final String  ACTION_INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST= ACTION_PREFIX + ".INITIAL_ACTIVITY_MAIN_DISCOVERY_MUSIC_LIST";

    public static final String ACTION_MAIN_BIU_SHOP = ACTION_PREFIX + ".MAIN_BIU_SHOP";

    public static final String PACKAGE_QQ_MUSIC = "com.tencent.qqmusic";

    /**
     * These two are further outside package names written out in full; like PACKAGE_QQ_MUSIC, they
     * do not follow ACTION_PREFIX.
     */
    public static final String PACKAGE_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";

    public static final String EXTRA_EXPECTED_DEVICE_ALIAS = "expected_device_alias";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_DEVICE_PRODUCT = "device_product";

    public static final String ACTION_SWITCH_DEVICE_ACTIVITY = ACTION_PREFIX + ".SWITCH_DEVICE";

    /**
     * BIU_PLUS_SHOP and the MAIN_BIU_SHOP suffix above differ, so they resolve to two separate
     * actions.
     */
    public static final String ACTION_BIU_PLUS_SHOP = ACTION_PREFIX + ".BIU_PLUS_SHOP";
}
