/*
 * Wraps the StatisticsTools reporting library behind a lazily created singleton that screens call
 * to report page visits and leaves, clicks, voice-assistant events, logins, registrations and play
 * events. init must run first: it stores the application Context, resolves the channel and
 * environment, starts StatisticsTools and then pushes shared device and user fields once through
 * setCommon. Most send methods then check isDebug, build a String map keyed by the library's field
 * names, write it to the debug log and pass it to StatisticsTools.setTypeParams with the matching
 * DataType. Most of them catch NullPointerException and only log it, so a failure while building
 * or sending, such as a null context before init, does not propagate.
 */
package com.mivaro.statistic;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

/**
 *         调用之前需先调用过init()方法
 */
public class StatisticsUtils {

    /**
     * Passed to setAppName in init as the app key the library requires.
     */
    private static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Sent once through setTerminalType in setCommon.
     */
    private static final String DEVICE_TYPE = "androidphone";

    /**
     * True when ApkUtils reports the pre or sit environment; init turns this into
     * setUrlsitOrprd(0), and into 1 otherwise.
     */
    private boolean isSit;

    /**
     * Application context stored by init and null until then. sendLoginStatusLog checks for null
     * explicitly; the other senders do not.
     */
    private Context context;
    /**
     * Download channel resolved in init; after init it is never empty, because an empty value is
     * replaced with other.
     */
    private String channelId;

    /**
     * Private, so the only instance is the one reached through getInstance.
     */
    private StatisticsUtils() {

    }

    public static StatisticsUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE when getInstance first touches this class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class InstanceHolder {
        private static StatisticsUtils INSTANCE = new StatisticsUtils();
    }

    /**
     * Must run before any sender. Only the application context is kept, and the cast in start
     * requires it to be an Application. Calling init again runs StatisticsTools.init and setCommon
     * again.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // 渠道号为空时使用"other"
        channelId = ApkUtils.getChannelFromApk(context);
        // TextUtils.isEmpty covers both null and the empty string, so a missing channel also
        // becomes other.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "other";
        }
        // 是否测试环境
        String envService = ApkUtils.getEnvService();
        // Calling equals on the literals avoids a NullPointerException when envService is null;
        // any other value, including null, counts as production.
        isSit = "pre".equals(envService) || "sit".equals(envService);

        // Configures the library and starts it; setCommon runs only after start has been called.
        StatisticsTools.init()
                .enableDebug(false)// 是否debug
                .setAppName(APPKEY)// app的appkey，必须
                .setUrlsitOrprd(isSit ? 0 : 1)// 测试环境传0，正式环境传1
                .setHttpsSwitch(0)// 是否https，0不是，1是
                .enableH5PV(false)// 是否允许webview统计
                .start((Application) context.getApplicationContext());// 初始化,统计开始
        // Shared fields are pushed only here. If isDebug is true at this moment they are never
        // set, even if the flags change later, because setCommon has no other caller.
        setCommon();
    }

    /**
     * True when debug_mode or disable_statistic is set in ConfigManager, or when the main module
     * is a debug build; every public sender returns early on true, so nothing is reported.
     */
    private boolean isDebug() {
        return ConfigManager.getInstance().getBoolean("debug_mode")
                || ConfigManager.getInstance().getBoolean("disable_statistic")
                || ApkUtils.isMainModuleDebug();
    }

    /**
     * init之后只设置一次
     */
    private void setCommon() {
        // 统计打开后的常见参数配置
        if (isDebug()) {
            return;
        }
        // 设置终端类型和渠道号
        StatisticsTools.setTerminalType(DEVICE_TYPE);
        StatisticsTools.setDownloadChannel(channelId);
        StatisticsTools.setSourceChannel("", "", "", "", "");//这里直接设置为空
        // Phone, login method and location are read once at init, so later changes are not
        // reported through these fields.
        StatisticsTools.setPhoneCode(PreferenceUtils.getPhone(context));

        StatisticsTools.setPPTVMode("-1", "-1");
        StatisticsTools.setVipType("");
        // 设置经纬度
        StatisticsTools.setLocation(LocationManager.getInstance().getLastLocation().getLongitude(),
                LocationManager.getInstance().getLastLocation().getLatitude());

        String loginType = PreferenceUtils.getLoginMethod(context);
        StatisticsTools.setLoginMode(loginType);
        // 设置通知权限
        Map<String, String> extraParams = new HashMap<>();
        // Inverted encoding: enabled notifications give reachable=0, and blocked notifications
        // give 1.
        extraParams.put("reachable", isNotificationEnabled(context) ? "0" : "1");//0有权限 1无权限
        StatisticsTools.setExtraParams(extraParams);

    }

    /**
     * 通知栏开关状态。
     */
    private boolean isNotificationEnabled(Context context) {

        // Reports whether notifications are enabled for this app, as seen by
        // NotificationManagerCompat.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 记录启动类型（冷启动或热启动）
     *
     * @param startType 启动类型
     */
    public void sendStartTypeLog(String startType) {
        if (isDebug()) {
            return;
        }
        try {
            LogUtils.debug("sendStartTypeLog == " + startType);
            // A NullPointerException from this call is caught and logged instead of propagating.
            StatisticsTools.setStartType(startType);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 访问页面
     */
    public void sendVisitPageLog(Page page) {
        // 默认值(Page.UNKNOW)不统计
        if (page == Page.UNKNOW || isDebug()) {
            return;
        }
        try {
            Map<String, String> pageParams = new HashMap<>();
            // curl carries pageKey, so HOME is reported as curl=enter_home with an empty pageurl
            // under DataType.ONRESUME. A null page passes the UNKNOW check and fails at getPageKey
            // inside the try, so it is only logged.
            pageParams.put("curl", page.getPageKey());
            pageParams.put("pageurl", "");
            LogUtils.debug("sendVisitPageLog == " + pageParams.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.ONRESUME, pageParams);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 离开页面
     */
    public void sendLeavePageLog(Page page) {
        // 默认值(Page.UNKNOW)不统计
        if (page == Page.UNKNOW || isDebug()) {
            return;
        }
        try {
            Map<String, String> pageParams = new HashMap<>();
            // Same map as the visit log but reported as ONPAUSE, so a visit and its leave share
            // the curl value, for example enter_home.
            pageParams.put("curl", page.getPageKey());
            pageParams.put("pageurl", "");
            LogUtils.debug("sendLeavePageLog == " + pageParams.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.ONPAUSE, pageParams);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 登录或登出状态
     *
     * @param cusNum  客户Id
     * @param isLogin true-登录，false-登出
     */
    public void sendLoginStatusLog(String cusNum, boolean isLogin) {
        // Unlike the other senders, this one checks context directly and has no try block.
        if (isDebug() || context == null) {
            return;
        }
        // The account is read only on login; a logout carries no account.
        String loginAccount = isLogin ? PreferenceUtils.getSoundBoxLoginAccount(context) : "";
        LogUtils.debug("sendLoginStatusLog  cusNum == " + cusNum + " || loginAccount == " + loginAccount);
        if (isLogin) {
            // cusNum is the first argument and the middle argument is empty; a logout goes through
            // setSignOut with no fields.
            StatisticsTools.setSNId(cusNum, "", loginAccount);
        } else {
            StatisticsTools.setSignOut();
        }
    }

    /**
     * 普通点击事件，只输出日志，不上报
     */
    public void sendClickLog(Page.ClickInfo eid, Page page) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("vdid", "");//设备ID
            eventMap.put("upi", "");//用户唯一属性集合
            eventMap.put("pageid", "");//页面topic id
            eventMap.put("mdl", eid.getClickWhat());
            eventMap.put("curl", page.getPageName());
            // The map is only written to the debug log; no StatisticsTools call follows, so these
            // clicks are not reported.
            LogUtils.debug("sendClickLog == " + eventMap.toString());
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 自定义耳机列表按钮点击统计
     */
    public void sendClickEarphoneListLog(Page.ClickInfo eid, Page page, @NonNull String earphoneVersion) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("vdid", "");//设备ID
            eventMap.put("upi", "");//用户唯一属性集合
            eventMap.put("pageid", "");//页面topic id
            eventMap.put("mdl", eid.getClickWhat());
            eventMap.put("curl", page.getPageName());

            Map<String, String> sndex = new HashMap<>();
            sndex.put("earphone_version", earphoneVersion);
            // The extra field is JSON nested in JSON. An earphoneVersion of V3 gives cmsitext
            // {"earphone_version":"V3"}; serialising that again gives ext
            // {"cmsitext":"{\"earphone_version\":\"V3\"}"}, with the inner quotes escaped.
            String cmsitext = new Gson().toJson(sndex);
            Map<String, String> ext = new HashMap<>();
            ext.put("cmsitext", cmsitext);
            String element = new Gson().toJson(ext);
            Map<String, String> elementMaps = new HashMap<>();
            elementMaps.put("ext", element);
            LogUtils.debug("sendClickEarphoneListLog == " + eventMap.toString() + " || ext == " + elementMaps.toString());
            // Uses the four-argument setTypeParams, passing elementMaps alongside the main event
            // map.
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CLICK, eventMap, elementMaps);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 耳机页面语音控制打开按钮的埋点
     */
    public void sendClickVoiceControlOpenLog() {
        // The label 打开 ends up as voice_control_type inside the nested cmsitext JSON.
        sendClickVoiceControlLog("打开");
    }

    /**
     * 耳机页面语音控制关闭按钮的埋点
     */
    public void sendClickVoiceControlCloseLog() {
        // Same path as the open button, with 关闭 as the label.
        sendClickVoiceControlLog("关闭");
    }

    /**
     * Builds the same nested ext structure as sendClickEarphoneListLog, but the event and page are
     * fixed to CLICK_VOICE_CONTROL and EARPHONE_SET.
     */
    private void sendClickVoiceControlLog(String voiceControlType) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("vdid", "");//设备ID
            eventMap.put("upi", "");//用户唯一属性集合
            eventMap.put("pageid", "");//页面topic id
            eventMap.put("mdl", Page.ClickInfo.CLICK_VOICE_CONTROL.getClickWhat());
            // curl uses the pageName earphone_set, not the key enter_earphone_set.
            eventMap.put("curl", Page.EARPHONE_SET.getPageName());

            Map<String, String> sndex = new HashMap<>();
            sndex.put("voice_control_type", voiceControlType);
            String cmsitext = new Gson().toJson(sndex);
            Map<String, String> ext = new HashMap<>();
            ext.put("cmsitext", cmsitext);
            String element = new Gson().toJson(ext);
            Map<String, String> elementMaps = new HashMap<>();
            elementMaps.put("ext", element);
            LogUtils.debug("sendClickVoiceControlLog == " + eventMap.toString() + " || ext == " + elementMaps.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CLICK, eventMap, elementMaps);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }


    /**
     * 自定义事件
     *
     * @param page             当前页面
     * @param awakeType        交互的触发方式
     * @param interactiveTopic 交互内容
     */
    public void sendCustomLog(Page page, Page.AwakeType awakeType, @NonNull String interactiveTopic) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> eventMap = new HashMap<>();

            Map<String, String> sndex = new HashMap<>();
            // isInteractive returning true is recorded as 亮屏; false, or a missing PowerManager, is
            // recorded as 熄屏. A null context fails here and is only logged.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = false;
            if (powerManager != null) {
                isScreenOn = powerManager.isInteractive();// 如果为true，则表示屏幕正在交互
            }
            sndex.put("awake_type", awakeType.getType());
            sndex.put("screen_status", isScreenOn ? "亮屏" : "熄屏");
            sndex.put("interactive_topic", interactiveTopic);
            // contact_result is 0 for an empty or null topic and 1 otherwise; @NonNull is only an
            // annotation and does not stop null.
            sndex.put("contact_result", TextUtils.isEmpty(interactiveTopic) ? "0" : "1");
            // eid is always click_voice_assistant, whatever the page or trigger; the details
            // travel as the evi JSON string built from sndex.
            eventMap.put("eid", Page.ClickInfo.CLICK_VOICE_ASSISTANT.getClickWhat());
            eventMap.put("evi", new Gson().toJson(sndex));
            eventMap.put("curl", page.getPageName());
            LogUtils.debug("sendCustomLog == " + eventMap.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CUSTOMEEVENT, eventMap);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 注册或登录
     *
     * @param reg 注册对象
     */
    public void sendRegisterLog(String reg) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> regMap = new HashMap<>();
            regMap.put("reg", reg);//注册对象
            // regmode and regstatus are fixed at 0 on every call; only reg varies.
            regMap.put("regmode", "0");//注册方式
            regMap.put("regstatus", "0");//注册状态
            LogUtils.debug("sendRegisterLog == " + regMap.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.REGISTER, regMap);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    /**
     * 播放时长，除播放类型外其余字段均为空
     *
     * @param pt    播放类型
     */
    public void sendPlayDurationLog(String pt) {
        if (isDebug()) {
            return;
        }
        try {
            Map<String, String> playMap = new HashMap<>();
            // Every play field except pt is sent as an empty string, so the map still carries each
            // key.
            playMap.put("psr", "");
            playMap.put("isps", "");
            playMap.put("psts", "");
            playMap.put("tknid", "");
            playMap.put("pgnt", "");
            playMap.put("pbc", "");
            playMap.put("pbt", "");
            playMap.put("br", "");
            playMap.put("adls", "");
            playMap.put("pdl", "");
            playMap.put("pte", "");
            playMap.put("vdid", "");
            playMap.put("chge", "");
            playMap.put("dgc", "");
            playMap.put("dgbt", "");
            playMap.put("ctp", "");
            playMap.put("ptp", "");
            playMap.put("plid", "");
            playMap.put("pt", pt);
            LogUtils.debug("sendPlayDurationLog == " + playMap.toString());

            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.PLAY, playMap);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    //使用智能语音助手之后上报的事件
    public void sendUMengCustomLog(String skill, String intent) {
        // Returning here skips the reset at the end, so in debug mode the current use type stays
        // as it was set.
        if (isDebug()) {
            return;
        }
        HashMap<String, String> eventMap = new HashMap<>();
        HashMap<String, String> sndex = new HashMap<>();
        // Reports only when a use type has been recorded, and the last line clears it, so one
        // recorded use leads to at most one report from this method.
        if (UmengStatisticsUtils.getInstance().getCurrentUseType() != null) {
            sndex.put("use_type", UmengStatisticsUtils.getInstance().
                    getCurrentUseType().getType());
            // There is no try block here, so a null context before init throws out of this method.
            PowerManager powerManager
                    = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = false;
            if (powerManager != null) {
                isScreenOn = powerManager.isInteractive();// 如果为true，则表示屏幕正在交互
            }
            sndex.put("screen_status", isScreenOn ? "亮屏" : "熄屏");
            sndex.put("vocie_Interaction_skill", skill);
            // Skill weather with intent query gives weather:query; a null intent gives
            // weather:null through string concatenation.
            sndex.put("vocie_Interaction_skill_intent", skill + ":" + intent);
            // The running type is read before it is reset to 前台 and the wakeup flag is cleared, so
            // the next event starts from those values unless other code sets them again.
            sndex.put("system_running_type", UmengStatisticsUtils.getInstance().getSystem_running_type());
            LogUtils.verbose("system_running_type = " + UmengStatisticsUtils.getInstance().getSystem_running_type());
            UmengStatisticsUtils.getInstance().setSystem_running_type("前台");
            UmengStatisticsUtils.getInstance().setWakeupVoice(false);
            eventMap.put("eid", Page.ClickInfo.CLICK_VOICE_ASSISTANT.getClickWhat());
            eventMap.put("evi", new Gson().toJson(sndex));
            // The log text reads sendCustomLog, so debug output from both methods looks alike.
            LogUtils.debug("sendCustomLog == " + eventMap.toString());
            StatisticsTools.setTypeParams(context, StatisticConstant.DataType.CUSTOMEEVENT, eventMap);
        }
        // Runs whether or not a report was sent, so a stale use type cannot carry over to a later
        // call.
        UmengStatisticsUtils.getInstance().setCurrentUseType(null);
    }


}
