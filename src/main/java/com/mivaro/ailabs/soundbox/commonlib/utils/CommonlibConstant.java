/*
 * Holds shared string and int constants for the library: short key names, configuration strings
 * and identifiers, and one request code. It has no behaviour, so callers read the fields directly.
 */
package com.mivaro.ailabs.soundbox.commonlib.utils;

public class CommonlibConstant {

    /**
     * The key string is split across concatenated literals. All parts are compile-time constants,
     * so the compiler joins them into one constant string, and the line breaks add no characters.
     */
    public static final String PRD_AUTH_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCRsiYQZj2oAd2xXfTNQZzjmE0C" +
        "9/1YzPECy4YEgQLWCF0GSHWKLp4iLSa8jDM9cZZPfFYHzzroiWnacoZN0Y3o4CNO" +
        "AhEJzOVS6Uady/v5dcPiKpDGTgSQamlJDC9U0mQccndU6WG1sXMTH+c2GsLSNOL3" +
        "1mGtWiyLrWc5ClbtrwIDAQAB";
    /**
     * The same joining applies here: the four literals become a single constant string with
     * nothing inserted between the parts.
     */
    public static final String PRE_AUTH_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcLco3qRrZd2epEJthZl9gm/t6" +
            "9G37BBGIVsLQwNk9vW82krZqOcHMq9ZdLnaQdZfHGjpsj/ZOrtddhxzwflY1m139" +
            "cuc6hvmEVKp7aUx8fe0179LwQkq9ohb+sTXuFbATf6kj4f04RVxKekZSPCevdIL4" +
            "LIFihPHH24kONfHIVwIDAQAB";

    /**
     * These are static final String constants, so the compiler copies their text into every class
     * that uses them. A changed value only takes effect in those classes after they are
     * recompiled.
     */
    public static final String KEY_AUTH_ID = "authId";
    public static final String KEY_DFP_TOKEN = "dfpToken";

    /**
     * CLIENT_TYPE is the text "1", not an int, so compare it as a string.
     */
    public static final String CLIENT_TYPE = "1";
    public static final String APP_CHANNEL = "APP_CHANNEL";
    public static final String KEY_DEVICE_ID = "_device_session_id";
    /**
     * 恩戴盟授权账号 登录时传入
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * 恩戴盟登录频道号  登录时传入
     */
    public static final String LOGIN_CHANLE = "208000202043";

    /**
     * 预发布环境
     */
    public static final String PRE_SIGN_KEY = "YOUR_PRE_SIGN_KEY";
    /**
     * 生产环境
     */
    public static final String PRD_SIGN_KEY = "YOUR_PRD_SIGN_KEY";

    /**
     * 存储点击跳转哪个界面
     */
    public static final String KEY_GO_TO_PAGE = "go_to_page";
    public static final String KEY_DOWNLOAD_ID = "DOWNLOAD_ID";

    public static final String Soundbox_Manage_Bean = "SoundboxManageBean";


    /**
     * client_id
     */
    public static final String SOUND_MINI_CLIENT_ID = "YOUR_SOUND_MINI_CLIENT_ID";
    public static final String SOUND_CLOCK_CLIENT_ID = "YOUR_SOUND_CLOCK_CLIENT_ID";
    public static final String SOUND_CLIENT_ID = "YOUR_SOUND_CLIENT_ID";
    public static final String KEY_BAIDU_ACCESS_TOKEN= "BAIDU_ACCESS_TOKEN";
    public static final String KEY_BAIDU_USER_ID = "BAIDU_USER_ID";
    public static final String KEY_BAIDU_USER_NAME = "BAIDU_USER_NAME";

    public static final String KEY_TGC = "TGC";


    public static final String FPINTER_FACE_APP_KEY = "YOUR_FPINTER_FACE_APP_KEY";
    public static final String FPINTER_FACE_APP_CODE = "YOUR_FPINTER_FACE_APP_CODE";

    /**
     * 用于记住密码：缓存
     */
    public static final String PREFS_LOGON_REM_ME = "ids_r_me";

    /**
     * 安装下载更新权限
     */
    public static final int RUQUEST_CODE_UNKNOW_SOURCE = 0x98;
}
