package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.aiheadset.utils.NavigationUtils.NaviApp;
import com.mivaro.device.IDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Preference 辅助类
 */
public final class PreferenceUtils {

    private static final String FILE_NAME = "share_date";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public static void setPreferences(Context context, String name, String key,
                                      boolean value) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void setPreferences(Context context, String name, String key,
                                      long value) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static void setPreferences(Context context, String name, String key,
                                      String value) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static String getPreference(Context context, String name,
                                       String key, String defaultValue) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return share.getString(key, defaultValue);
    }

    public static void setPreferences(Context context, String name, String key,
                                      int value) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static boolean getPreference(Context context, String name,
                                        String key, boolean defaultValue) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return share.getBoolean(key, defaultValue);
    }

    public static long getPreference(Context context, String name, String key,
                                     long defaultValue) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return share.getLong(key, defaultValue);
    }

    public static int getPreference(Context context, String name, String key,
                                    int defaultValue) {
        SharedPreferences share = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return share.getInt(key, defaultValue);
    }

    /**
     * 按值的类型保存数据到文件
     *
     * @param context 上下文
     * @param key     键
     * @param object  值
     */
    public static void setParam(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    private static final String DATA_SP = "headset";
    private static final String DATA_SP_DEVICE = "headset_device";

    private static final String KEY_DEFAULT_NAVI_APP = "defaultNaviApp";
    private static final String KEY_IS_NEED_WAKEUP_FEEDBACK = "isNeedWakeupFeedback";
    private static final String BIU_PAGING_TEMPLATE = "headset_page";

    private static final String LOGIN_PHONE = "phone";
    private static final String LOGIN_ACCOUNT = "account";
    private static final String LOGIN_METHOD = "loginMethod";
    private static final String SHOW_IMG = "showimg";
    private static final String HEAD_IMG = "headimg";
    private static final String NICKNAME = "nickname";
    private static final String GENDER = "gender";
    private static final String BIRTHDAY = "birthday";
    private static final String PHONEID = "phoneId";

    private static final String SUPPORTED_DEVICES = "supportedDevices";
    private static final String CLOUD_BOUNDED_DEVICES = "cloudBoundedDevices";
    private static final String LAST_CONNECTED_DEVICE = "lastConnectedDevice";

    public static void setDefaultNaviApp(Context context, NaviApp naviApp) {
        setPreferences(context, DATA_SP, KEY_DEFAULT_NAVI_APP, naviApp.toString());
    }

    public static NaviApp getDefaultNaviApp(Context context) {
        String defaultValue = NaviApp.NAVI_AMAP.toString();
        String naviApp = getPreference(context, DATA_SP, KEY_DEFAULT_NAVI_APP, defaultValue);

        return NaviApp.valueOf(naviApp);
    }

    public static void setNeedWakeupFeedback(Context context, boolean isNeedFeedback) {
        setPreferences(context, DATA_SP, KEY_IS_NEED_WAKEUP_FEEDBACK, isNeedFeedback);
    }

    public static boolean isNeedWakeupFeedback(Context context) {
        return getPreference(context, DATA_SP, KEY_IS_NEED_WAKEUP_FEEDBACK, true);
    }

    public static void setPhone(Context context, String phone) {
        setPreferences(context, DATA_SP, LOGIN_PHONE, phone);
        setLoginAccount(context, phone);
    }

    public static void setLoginAccount(Context context, String loginAccount) {
        setPreferences(context, DATA_SP, "loginAccount", loginAccount);

    }

    public static String getLoginAccount(Context context) {
        return getPreference(context, DATA_SP, "loginAccount", "");
    }

    public static String getSoundBoxLoginAccount(Context context) {
        return getPreference(context, FILE_NAME, "login_account", "");
    }

    public static void setEbuyAccount(Context context, String account) {
        setPreferences(context, DATA_SP, LOGIN_ACCOUNT, account);
        setLoginAccount(context, account);

    }

    public static String getPhone(Context context) {
        return getPreference(context, DATA_SP, LOGIN_PHONE, "");
    }

    public static String getEbuyAccount(Context context) {
        return getPreference(context, DATA_SP, LOGIN_ACCOUNT, "");
    }

    public static void setContactPhone(Context context, String contactPhone) {
        setPreferences(context, "headset", "contacts_nummber", contactPhone);

    }

    public static String getContactPhone(Context context) {
        return getPreference(context, DATA_SP, "contacts_nummber", "");
    }

    public static void setShowImg(Context context, String showImg) {
        setPreferences(context, DATA_SP, SHOW_IMG, showImg);
    }

    public static String getShowImg(Context context) {
        return getPreference(context, DATA_SP, SHOW_IMG, "");
    }

    public static void setHeadImg(Context context, String headImg) {
        setPreferences(context, DATA_SP, HEAD_IMG, headImg);
    }

    public static String getHeadImg(Context context) {
        return getPreference(context, DATA_SP, HEAD_IMG, "");
    }

    public static void setNickname(Context context, String nickName) {
        setPreferences(context, DATA_SP, NICKNAME, nickName);
    }

    public static String getNickname(Context context) {
        return getPreference(context, DATA_SP, NICKNAME, "");
    }

    public static void setGender(Context context, String gender) {
        setPreferences(context, DATA_SP, GENDER, gender);
    }

    public static String getGender(Context context) {
        return getPreference(context, DATA_SP, GENDER, "");
    }

    public static void setBirthday(Context context, String birthday) {
        setPreferences(context, DATA_SP, BIRTHDAY, birthday);
    }

    public static String getBirthday(Context context) {
        return getPreference(context, DATA_SP, BIRTHDAY, "");
    }

    public static void setPhoneId(Context context, String phoneId) {
        setPreferences(context, DATA_SP, PHONEID, phoneId);
    }

    public static String getPhoneId(Context context) {
        return getPreference(context, DATA_SP, PHONEID, "");
    }

    public static void setSupportedDevices(Context context, String devices) {
        setPreferences(context, DATA_SP_DEVICE, SUPPORTED_DEVICES, devices);
    }

    public static String getSupportedDevices(Context context) {
        return getPreference(context, DATA_SP_DEVICE, SUPPORTED_DEVICES, "");
    }

    public static void setCloudBoundedDevices(Context context, String cloudBoundedDevices) {
        setPreferences(context, DATA_SP_DEVICE, CLOUD_BOUNDED_DEVICES, cloudBoundedDevices);
    }

    public static String getCloudBoundedDevices(Context context) {
        return getPreference(context, DATA_SP_DEVICE, CLOUD_BOUNDED_DEVICES, "");
    }

    public static void setLastConnectedDevice(Context context, String deviceName) {
        setPreferences(context, DATA_SP_DEVICE, LAST_CONNECTED_DEVICE, deviceName);
    }

    public static String getLastConnectedDevice(Context context) {
        return getPreference(context, DATA_SP_DEVICE, LAST_CONNECTED_DEVICE, "");
    }

    public static void setLoginMethod(Context context, String loginMethod) {
        setPreferences(context, DATA_SP, LOGIN_METHOD, loginMethod);
    }

    public static String getLoginMethod(Context context) {
        return getPreference(context, DATA_SP, LOGIN_METHOD, "");
    }

    public static void recordLoginButton(Context context, String button) {
        setPreferences(context, DATA_SP, "loginButton", button);
    }

    public static String getRecordLoginButton(Context context) {
        return getPreference(context, DATA_SP, "loginButton", "");
    }

    public static void setShowBottomLogoImg(Context context, String showBottomLogoImg) {
        setPreferences(context, DATA_SP, "logo", showBottomLogoImg);
    }

    public static String getShowBottomLogo(Context context) {
        return getPreference(context, DATA_SP, "logo", "");
    }

    private static final String PRIVACY_POLICY_LIST = "privacyPolicyList";

    public static void setPrivacyPolicyList(Context context, String privacyPolicyList) {
        setPreferences(context, DATA_SP, PRIVACY_POLICY_LIST, privacyPolicyList);
    }

    public static String getPrivacyPolicyList(Context context) {
        return getPreference(context, DATA_SP, PRIVACY_POLICY_LIST, "");
    }

    private static final String PRIVACY_POLICY_IS_AGREE = "privacyPolicyIsAgree";

    public static void setUserAgree(Context context, boolean isAgree) {
        setPreferences(context, DATA_SP, PRIVACY_POLICY_IS_AGREE, isAgree);
    }

    public static boolean isUserAgree(Context context) {
        return getPreference(context, DATA_SP, PRIVACY_POLICY_IS_AGREE, false);
    }

    private static final String KEY_DIALOG_SHOWN_FOR_UPDATE_TO_HAOTING = "dialogShownForUpdateToHaoting";

    public static void setDialogIsShownForUpdateToHaoting(Context context, boolean isShown) {
        setPreferences(context, DATA_SP, KEY_DIALOG_SHOWN_FOR_UPDATE_TO_HAOTING, isShown);
    }

    public static boolean isDialogShownForUpdateToHaoting(Context context) {

        return getPreference(context, DATA_SP, KEY_DIALOG_SHOWN_FOR_UPDATE_TO_HAOTING, false);
    }

    //vui请求权限是否需要被告知用户
    private static final String IS_FIRST_REQUEST_VUI_PERMISSION = "isFirstRequestVUIPermission";

    public static boolean isFirstRequestVUIPermission(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_REQUEST_VUI_PERMISSION, true);
    }

    public static void setFirstRequestVUIPermission(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_REQUEST_VUI_PERMISSION, isFirst);
    }

    private static final String IS_FIRST_REQUEST_HEAD_CAMERA = "isFirstRequestHeadCamera";

    public static boolean isFirstRequestHeadCamera(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_REQUEST_HEAD_CAMERA, true);
    }

    public static void setFirstRequestHeadCamera(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_REQUEST_HEAD_CAMERA, isFirst);
    }

    private static final String IS_FIRST_REQUEST_HEAD_ALBUM = "isFirstRequestHeadAlbum";

    public static boolean isFirstRequestHeadAlbum(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_REQUEST_HEAD_ALBUM, true);
    }

    public static void setFirstRequestHeadAlbum(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_REQUEST_HEAD_ALBUM, isFirst);
    }

    private static final String IS_FIRST_REQUEST_FEEDBACK_CAMERA = "isFirstRequestFeedbackCamera";

    public static boolean isFirstRequestFeedbackCamera(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_REQUEST_FEEDBACK_CAMERA, true);
    }

    public static void setFirstRequestFeedbackCamera(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_REQUEST_FEEDBACK_CAMERA, isFirst);
    }

    private static final String IS_FIRST_REQUEST_FEEDBACK_ALBUM = "isFirstRequestFeedbackAlbum";

    public static boolean isFirstRequestFeedbackAlbum(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_REQUEST_FEEDBACK_ALBUM, true);
    }

    public static void setFirstRequestFeedbackAlbum(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_REQUEST_FEEDBACK_ALBUM, isFirst);
    }

    private static final String IS_FIRST_INITIAL_DIALOG = "isFirstInitialDialog";

    public static boolean isFirstInitialDialog(Context context) {

        return getPreference(context, DATA_SP, IS_FIRST_INITIAL_DIALOG, true);
    }

    public static void setFirstInitialDialog(Context context, boolean isFirst) {
        setPreferences(context, DATA_SP, IS_FIRST_INITIAL_DIALOG, isFirst);
    }

    private static final String CURRENT_DEVICE_MODEL = "currentDeviceModel";

    public static void setCurrentCloudBoundedDeviceInfoDeviceModel(Context context, String model) {
        setPreferences(context, DATA_SP, CURRENT_DEVICE_MODEL, model);
    }

    public static String getCurrentCloudBoundedDeviceInfoDeviceModel(Context context) {

        return getPreference(context, DATA_SP, CURRENT_DEVICE_MODEL, "");
    }

    private static final String VISIBILITY = "visibility";

    public static void setWhiteList(Context context, boolean visibility) {
        setPreferences(context, DATA_SP, VISIBILITY, visibility);
    }

    public static boolean getWhiteList(Context context) {

        return getPreference(context, DATA_SP, VISIBILITY, true);
    }

    private static final String KEY_LAST_APP_UPDATE_REMINDER_TIME = "lastAppUpdateReminderTime";

    public static void saveLastAppUpdateReminderTime(Context context) {
        setPreferences(context, DATA_SP, KEY_LAST_APP_UPDATE_REMINDER_TIME, System.currentTimeMillis());
    }

    public static long getLastAppUpdateReminderTime(Context context) {
        return getPreference(context, DATA_SP, KEY_LAST_APP_UPDATE_REMINDER_TIME, -1L);
    }

    public static boolean isAppUpdateRemindedToday(Context context) {
        long time = getLastAppUpdateReminderTime(context);
        if (time == -1) {
            return false;
        }

        Date lastTime = new Date(time);
        return DateTimeUtil.isToday(lastTime);

    }

    private static final String KEY_LAST_APP_UPDATE_REMINDER_VERSION = "lastAppUpdateReminderVersion";

    public static void saveLastAppUpdateReminderVersion(Context context, String version) {
        setPreferences(context, DATA_SP, KEY_LAST_APP_UPDATE_REMINDER_VERSION, version);
    }

    public static String getLastAppUpdateRemindedVersion(Context context) {
        return getPreference(context, DATA_SP, KEY_LAST_APP_UPDATE_REMINDER_VERSION, "");
    }

    public static boolean isLastAppUpdateRemindedVersion(Context context, String version) {

        return getLastAppUpdateRemindedVersion(context).equals(version);
    }

    public static void saveLastAppUpdateReminderTimeAndVersion(Context context, String version) {

        saveLastAppUpdateReminderTime(context);

        saveLastAppUpdateReminderVersion(context, version);
    }

    private static final String KEY_IGNORED_APP_NEW_VERSION = "ignoreAppNewVersion";

    public static void saveIgnoreAppNewVersion(Context context, String version) {
        setPreferences(context, DATA_SP, KEY_IGNORED_APP_NEW_VERSION, version);
    }

    public static String getIgnoreAppNewVersion(Context context) {
        return getPreference(context, DATA_SP, KEY_IGNORED_APP_NEW_VERSION, "");
    }

    public static boolean isIgnoredVersion(Context context, String version) {
        return getIgnoreAppNewVersion(context).equals(version);
    }

    private static final String KEY_FIRMWARE_ALREADY_NOTIFY_MAP = "firmwareAlreadyNotifyMap";

    public static void setFirmwareAlreadyNotifyMap(Context context, String map) {
        setPreferences(context, DATA_SP, KEY_FIRMWARE_ALREADY_NOTIFY_MAP, map);
    }

    public static String getFirmwareAlreadyNotifyMap(Context context) {
        return getPreference(context, DATA_SP, KEY_FIRMWARE_ALREADY_NOTIFY_MAP, "");
    }

    private static final String KEY_APP_ALREADY_NOTIFY_VERSION = "appAlreadyNotifyVersion";

    public static void setAppAlreadyNotifyVersion(Context context, String version) {
        setPreferences(context, DATA_SP, KEY_APP_ALREADY_NOTIFY_VERSION, version);
    }

    public static String getAppAlreadyNotifyVersion(Context context) {
        return getPreference(context, DATA_SP, KEY_APP_ALREADY_NOTIFY_VERSION, "");
    }

    private static final String KEY_MAIN_PAGE_TEMPLATE = "mainPageTemplate";

    public static void setPageTemplate(Context context, String template, String page) {
        setPreferences(context, BIU_PAGING_TEMPLATE + page, KEY_MAIN_PAGE_TEMPLATE, template);
    }

    public static String getPageTemplate(Context context, String page) {
        return getPreference(context, BIU_PAGING_TEMPLATE + page, KEY_MAIN_PAGE_TEMPLATE, "");
    }

    private static final String SP_TOKEN = "BJDEV-TK";

    public static void setToken(Context context, String token) {
        setPreferences(context, DATA_SP, SP_TOKEN, token);
    }

    public static String getToken(Context context) {

        return getPreference(context, DATA_SP, SP_TOKEN, "");
    }

    private static final String SP_TOKEN_EXPIRE_TIME = "BJDEV-TK-EXPIRE";

    public static void setTokenExpireTime(Context context, long time) {
        setPreferences(context, DATA_SP, SP_TOKEN_EXPIRE_TIME, time);
    }

    public static long getTokenExpireTime(Context context) {

        return getPreference(context, DATA_SP, SP_TOKEN_EXPIRE_TIME, 0L);
    }

    public static void setLastCollectionCustNum(Context context, String custNum) {
        setPreferences(context, "collection", "lastCollectionCustNum", custNum);

    }

    public static String getLastCollectionCustNum(Context context) {
        return getPreference(context, "collection", "lastCollectionCustNum", "");

    }

    public static void setCollectionUpdateTime(Context context, int type, long updateTime) {
        setPreferences(context, "collection", "updateTime-type" + type, updateTime);
    }

    public static long getCollectionUpdateTime(Context context, int type) {
        return getPreference(context, "collection", "updateTime-type" + type, 0l);
    }

    public static void setNewsUnReadCount(Context context, String value) {
        setPreferences(context, "headset", "newsUnReadCount", value);

    }

    public static String getNewsUnReadCount(Context context) {
        return getPreference(context, "headset", "newsUnReadCount", "");
    }

    /***********
     * 存储一个List<String>泛型的数据
     *
     * @param key      key值
     * @param dataList 存储的数据
     *****/
    public static void setDataList(Context mContext, String spName, String key,
                                   List<String> dataList) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                spName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        if (dataList!=null&&dataList.size() > 0) {
            String dataJson = new Gson().toJson(dataList);
            editor.clear();
            editor.putString(key, dataJson);
            editor.commit();
        } else {
            return;
        }

    }

    public static List<String> getDataList(Context mContext, String spName,
                                           String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                spName, Context.MODE_PRIVATE);
        List<String> dataList = new ArrayList<>();
        String strJson = sharedPreferences.getString(key, null);
        if (strJson == null) {
            return dataList;
        }
        Gson gson = new Gson();
        dataList = gson.fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return dataList;

    }

    /***
     * 清除搜索历史记录
     **/
    public static void clearSearchHistory(Context context, String spName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                spName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences
                .edit();
        editor.clear();
        editor.commit();
    }

    private static final String DEVICE_USE_HISTORY= "deviceUseHistory";
    public static void setDeviceUseHistory(Context context, IDevice.DeviceCategory deviceCategory) {

        setPreferences(context, "headset", "deviceUseHistory", deviceCategory.toString());
    }

    public static IDevice.DeviceCategory getDeviceUseHistory(Context context) {

        String deviceUseHistoryJson = getPreference(context, DATA_SP, DEVICE_USE_HISTORY, null);
        if(!TextUtils.isEmpty(deviceUseHistoryJson)) {
            // 存储的 HEADSET 按蓝牙设备处理
            if("HEADSET".endsWith(deviceUseHistoryJson)) {
                return IDevice.DeviceCategory.BLUETOOTH;
            }
            return IDevice.DeviceCategory.valueOf(deviceUseHistoryJson);
        }

        return null;
    }

    public static void clearDeviceUseHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        if (sp.contains(DEVICE_USE_HISTORY)) {
            sp.edit().remove(DEVICE_USE_HISTORY).apply();
        }
    }

    private static final String KEY_MALL_URl = "biuMallUrl";

    public static void saveMallUrl(Context context, String url) {
        setPreferences(context, DATA_SP, KEY_MALL_URl, url);
    }

    public static String getMallUrl(Context context) {
        return getPreference(context, DATA_SP, KEY_MALL_URl, "");
    }

    /**
     * 保存String列表到sp
     */
    public static void saveStringList(Context mContext, String spName,
                                      String key, List<String> strList) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        editor.putInt("numbers", strList.size());
        for (int i = 0; i < strList.size(); i++) {
            editor.putString(key + i, strList.get(i));
        }
        editor.commit();
    }

    /**
     * 从sp中取出String列表
     */
    public static List<String> getStringList(Context mContext, String spName,
                                             String key) {
        List<String> strList = new ArrayList<String>();
        SharedPreferences sp = mContext.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        int numbers = sp.getInt("numbers", 0);
        for (int i = 0; i < numbers; i++) {
            strList.add(sp.getString(key + i, null));
        }
        return strList;
    }

    /**
     * 是否拒绝授予录音权限
     */
    private static final String KEY_REFUSE_RECORD_AUDIO = "isRefuseRecordAudio";

    public static void setRefuseRecordAudioPermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_RECORD_AUDIO, isRefuse);
    }

    public static boolean isRefuseRecordAudioPermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_RECORD_AUDIO, false);
    }

    /**
     * 是否拒绝定位权限
     */
    private static final String KEY_REFUSE_LOCATION = "isRefuseLocation";

    public static void setRefuseLocationPermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_LOCATION, isRefuse);
    }

    public static boolean isRefuseLocationPermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_LOCATION, false);
    }

    /**
     * 是否拒绝获取通讯权限
     */
    private static final String KEY_REFUSE_CONTACT = "isRefuseContacts";

    public static void setRefuseContactsPermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_CONTACT, isRefuse);
    }

    public static boolean isRefuseContactsPermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_CONTACT, false);
    }

    /**
     * 是否拒绝获取日历权限
     */
    private static final String KEY_REFUSE_CALENDAR = "isRefuseCalendar";

    public static void setRefuseCalendarPermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_CALENDAR, isRefuse);
    }

    public static boolean isRefuseCalendarPermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_CALENDAR, false);
    }

    /**
     * 是否拒绝拨打电话权限
     */
    private static final String KEY_REFUSE_CALL_PHONE= "isRefuseCallPhone";

    public static void setRefuseCallPhonePermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_CALL_PHONE, isRefuse);
    }

    public static boolean isRefuseCallPhonePermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_CALL_PHONE, false);
    }

    /**
     * 是否拒绝获取相机权限
     */
    private static final String KEY_REFUSE_CAMERA= "isRefuseCamera";

    public static void setRefuseCameraPermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_CAMERA, isRefuse);
    }

    public static boolean isRefuseCameraPermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_CAMERA, false);
    }

    /**
     * 是否拒绝获取外部存储权限
     */
    private static final String KEY_REFUSE_EXTERNAL_STORAGE= "isRefuseExternalStorage";

    public static void setRefuseExternalStoragePermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_EXTERNAL_STORAGE, isRefuse);
    }

    public static boolean isRefuseExternalStoragePermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_EXTERNAL_STORAGE, false);
    }

    /**
     * 是否拒绝获取手机状态权限
     */
    private static final String KEY_REFUSE_PHONE_STATE= "isRefusePhoneState";

    public static void setRefusePhoneStatePermission(Context context, boolean isRefuse) {
        setPreferences(context, DATA_SP, KEY_REFUSE_PHONE_STATE, isRefuse);
    }

    public static boolean isRefusePhoneStatePermission(Context context) {
        return getPreference(context, DATA_SP, KEY_REFUSE_PHONE_STATE, false);
    }
}
