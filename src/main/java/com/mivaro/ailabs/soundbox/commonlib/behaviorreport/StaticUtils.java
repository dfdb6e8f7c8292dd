/*
 * Collects the app's analytics calls in one static helper. Activity lifecycle hooks go to
 * StatisticsProcessor and then to CloudytraceStaticUtils. Clicks, bind and unbind become custom
 * events whose field names and values are joined with "$@$" in matching order. Numbered behaviour
 * codes go to BehaviorReportTask, some of them on new threads. initSN sets SDK options and startSN
 * starts both SDKs, all through one application Context held in a static field.
 */
package com.mivaro.ailabs.soundbox.commonlib.behaviorreport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.bean.UserBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.task.BehaviorReportTask;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.task.BindErrorReportTask;
import com.mivaro.ailabs.soundbox.commonlib.config.DebugOrRelease;
import com.mivaro.ailabs.soundbox.commonlib.config.Env;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.StateInfoUtil;
import com.mivaro.sastatistics.StatisticsProcessor;

public class StaticUtils {
    /**
     * Taken once at class load from the application instance, which must already exist then;
     * startSN and initSN both read it.
     */
    private static Context mContext = AiSoundboxApplication.getInstance().getApplicationContext();
    public static String testAppKey = "YOUR_TEST_APP_KEY";
    public static String prdAppKey = "YOUR_PRD_APP_KEY";
    public static final String MAA_KEY = "YOUR_MAA_KEY";

    public static final String BIND_SUCCESS_FLAG = "1";//flag绑定成功
    public static final String BIND_FAIL_FLAG = "0";//flag绑定失败
    public static final String FAIL_TYPE_BIND = "2";//失败类型：绑定返回
    public static final String FAIL_TYPE_NETWORK = "1";//失败类型:网络失败

    public static final String TIMEOUT_SDK_ERROR_TYPE = "1";//配网超时 SDK 主动返回
    public static final String TIMEOUT_SDK_ERROR_DESC = "配网超时-SDK主动返回";
    public static final String TIMEOUT_CLIENT_ERROR_TYPE = "2";//配网超时 超过80秒 客户端报
    public static final String TIMEOUT_CLIENT_ERROR_DESC = "配网超时-超过80s客户端报错";
    public static final String AP_SDK_ERROR_TYPE = "3";//AP SDK 错误
    public static final String INTERFACE_BIND_ERROR_TYPE = "4";//绑定接口错误

    private static final String TAG = "StaticUtils";
    private static final String NAME = "clickno";
    private static final String TIME = "time";
    private static final String BIND_DURATION = "bindDuration";
    private static final String EVENT_NAME = "click";
    private static final String CELLPHONE_TYPE = "android";

    public StaticUtils() {
    }

    /**
     * Records a click on element data in two ways: as a "click" custom event with a timestamp, and
     * as behaviour code "3" through BehaviorReportTask on the caller's thread. Null or empty data
     * is ignored.
     */
    public static void setElementNo(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Names and values are matched by position, so "clickno$@$time" pairs with, for example,
        // "A1$@$" followed by the 17-digit timestamp.
        setCustomEvent(EVENT_NAME, NAME + "$@$" + TIME
                , data + "$@$" + getStaticTime());
        LogX.i("zhsq", "setElementNo: " + data);
        BehaviorReportTask.behaviourReport("3", data);
    }

    /**
     * Sends behaviour code "4" for a page on the caller's thread; null or empty data is dropped.
     */
    public static void setPageNo(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LogX.i("zhsq", "setPageNo: " + data);
        BehaviorReportTask.behaviourReport("4", data);
    }

    /**
     * This and the other do* methods run the report on a new thread, so the caller is not blocked.
     * Login uses code "2", voice upload "5" and image upload "6", each with empty data.
     */
    public static void doLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("2", "");
            }
        }).start();
    }

    public static void doVoiceMsgUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("5", "");

            }
        }).start();
    }

    public static void doImageMsgUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("6", "");

            }
        }).start();
    }


    public static void doReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets BehaviorReportTask's shared static countNum to 5 on the worker thread, just
                // before the code "1" report, so the value is already in place when that report
                // runs.
                BehaviorReportTask.countNum = 5;
                BehaviorReportTask.behaviourReport("1", "");

            }
        }).start();
    }

    /**
     * Passes the caller's eight values to BindErrorReportTask.devBindReport, with fixed "1", "1"
     * and "2" as its 2nd, 7th and 11th arguments; the order must match devBindReport's parameter
     * list.
     */
    public static void bindErrorReport(String userId, String devId, String failReason, String model,
                                       String moudle, String reason, String place, String exceProcesMethod) {

        BindErrorReportTask.devBindReport(
                userId,
                "1",
                devId,
                failReason,
                model,
                moudle,
                "1",
                reason,
                place,
                exceProcesMethod,
                "2");
    }

    /**
     * True only when the configured environment is PRD and the app module is not debuggable. Any
     * other combination selects the test key and debug mode in CloudytraceStaticUtils.startSN.
     */
    public static boolean isReallyRealease() {
        return DebugOrRelease.getEnv().equals(Env.PRD) && !DebugOrRelease.isAppModuleDebuggable();
    }

    public static void startSN() {
        String channel = ApkUtils.getChannelFromApk(mContext);
        // Holds the negated result, so the statistics SDK runs with debug enabled in every build
        // except a real release.
        boolean isReallyRealease = !isReallyRealease();
        StatisticsProcessor.init()
                .setChannel(channel)
                .enableDebug(isReallyRealease)
                .setUrlsitOrprd(1)
                .enableLocation(true)
                .start(mContext);
        // Cloudytrace starts right after the first SDK, using the same channel read from the APK.
        CloudytraceStaticUtils.startSN();
    }


    public static void initSN() {
        // The two fixed strings never match, so the SDK's built-in https switch is set to 0.
        boolean isStartAccelerating = "1".equals("0");
        StatisticsProcessor.setHttpsSwitch(isStartAccelerating ? 1 : 0);//是否开启sdk内置https加速通道
        StatisticsProcessor.setPreviousVersionName(StateInfoUtil.getAppVersion(mContext));
        StatisticsProcessor.setCellPhoneType(CELLPHONE_TYPE);
    }


    public static void onResume(Activity activity) {
        StatisticsProcessor.onResume(activity);
        CloudytraceStaticUtils.onResume(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
        // The page name defaults to the Activity's simple class name, for example "MainActivity";
        // the overload below takes an explicit name. Both overloads also pause Cloudytrace.
        StatisticsProcessor.onPause(activity, activity.getClass().getSimpleName(), "", "");
        CloudytraceStaticUtils.onPause(activity);
    }

    public static void onPause(Activity activity, String pageName) {
        StatisticsProcessor.onPause(activity, pageName, "", "");
        CloudytraceStaticUtils.onPause(activity);
    }

    public static void statistics(Context context, String pageName) {
        // Calling resume and then pause at once reports a page under pageName from any Context,
        // outside an Activity's own lifecycle.
        StatisticsProcessor.onResume(context);
        StatisticsProcessor.onPause(context, pageName, "", "");
    }

    public static void loinStatic(String loginName) {
        StatisticsProcessor.setLoginName(loginName);
    }

    public static void setMemberNumber(String memberNumber) {
        StatisticsProcessor.setMembershipNumber(memberNumber);
    }

    public static void logouStatic() {
        StatisticsProcessor.setLogout();
    }

    public static void register(String registr) {
        StatisticsProcessor.setRegistr(registr);
    }

    public static void setCustomEvent(String function_id, String names, String values) {
        // Each custom event, including click, bind and unbind, is logged before it is sent.
        LogX.i(TAG, "names=" + names + "\n values=" + values);
        StatisticsProcessor.setCustomEvent(function_id, names, values);
    }

    private static String getStaticTime() {
        // This pattern gives a 17-digit stamp with the year first and milliseconds last, so these
        // values sort by time when compared as plain strings.
        return CommonUtils.formatLongDate(CommonUtils.getCurrentTime(), "yyyyMMddHHmmssSSS");
    }

    /**
     * 设备绑定统计
     */
    public static void bindSetStatic(Context context, String deviceModel, String account, String flag, String bindDuration, String failType, String reason) {
        // Builds a nine-field "bind" event. customer_accid stays empty when the application has no
        // user bean.
        String mobileModel = CommonUtils.getModel();
        String customer_accid = "";
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        if (userBean != null) {
            customer_accid = userBean.getCustNum();
            if (TextUtils.isEmpty(customer_accid)) {
                customer_accid = userBean.getCustNum();
            }
        }
        // A numeric bindDuration is divided by 1000 and truncated, so "12345" becomes "12". A
        // non-numeric value is logged and then sent unchanged.
        if (!TextUtils.isEmpty(bindDuration)) {
            try {
                long duration = Long.valueOf(bindDuration);
                duration = duration / 1000;
                bindDuration = String.valueOf(duration);
            } catch (Exception e) {
                LogX.e(TAG, "bindSetStatic:e=" + e);
            }
        }
        // A failure type with no reason gets "未知", so in that case the reason field is never
        // empty.
        if (!TextUtils.isEmpty(failType) && TextUtils.isEmpty(reason)) {
            reason = "未知";
        }

        // Cuts reason at the first ASCII comma and then at the first full-width comma, so
        // "timeout, retry" becomes "timeout" and no comma remains in the field.
        if (!TextUtils.isEmpty(reason)) {
            int dot = reason.indexOf(",");
            if (dot >= 0) {
                reason = reason.substring(0, dot);
            }
            dot = reason.indexOf("，");
            if (dot >= 0) {
                reason = reason.substring(0, dot);
            }
        }
        // The nine names and nine values are joined with "$@$" in the same order, so a new field
        // must be inserted at the same position in both strings.
        setCustomEvent("bind", "deviceModel" + "$@$" + "mobileModel" + "$@$" + "account" + "$@$" + "deviceId" + "$@$" + "flag" + "$@$"
                + "bindDuration" + "$@$" + TIME + "$@$" + "failtype" + "$@$" + "reason",
                deviceModel + "$@$" + mobileModel + "$@$" + customer_accid + "$@$" + account + "$@$" + flag + "$@$" + bindDuration + "$@$" + getStaticTime() + "$@$" + failType + "$@$" + reason);
    }

    /**
     * 设备解绑统计
     */
    public static void unbindSetStatic(Context context, String account) {
        String customer_accid = "";
        UserBean userBean = AiSoundboxApplication.getInstance().getUserBean();
        if (userBean != null) {
            customer_accid = userBean.getCustNum();
            if (TextUtils.isEmpty(customer_accid)) {
                customer_accid = userBean.getCustNum();
            }
        }
        setCustomEvent("unbind", "deviceModel" + "$@$" + "account" + "$@$" + "deviceId" + "$@$" + TIME, "1" + "$@$" + customer_accid + "$@$" + account + "$@$" + getStaticTime());
    }

    public static void sendInfo(Context context) {
    }

    public static void stopSN() {

    }
}
