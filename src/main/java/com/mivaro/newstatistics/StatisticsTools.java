/*
 * Static front end for event statistics. A caller gets a Build from init(), sets options on it,
 * then calls start(Application). start creates the shared VolleyService and StatisticsService2 and
 * registers ActivityLifecycleListener to track foreground and background. Most other static
 * methods check those shared fields first and do nothing, or return null or false, until start has
 * succeeded, so earlier calls are dropped, not queued. Native events get viewtp "native" and H5
 * events get "h5" before they go to the service. HTTPS and environment settings go to
 * VolleyService; nearly everything else goes to StatisticsService2.
 */
package com.mivaro.newstatistics;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.h5parse.JSBridgeWebChromeClient;
import com.mivaro.newstatistics.httputils.SendResultCallback;
import com.mivaro.newstatistics.httputils.VolleyService;
import com.mivaro.newstatistics.tools.LogUtil;
import com.mivaro.newstatistics.tools.LogoutCallBackInterface;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.newstatistics.tools.StatisticsService2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件采集入口类：提供统计采集功能的暴露接口。
 */

public class StatisticsTools {
    /**
     * Value written under the "viewtp" key for events that come from H5 pages.
     */
    private static String FROM_H5 = "h5";
    /**
     * Value written under "viewtp" for events built natively; it is public and can be reassigned.
     */
    public static String FROM_NATIVE = "native";
    private static final String TAG = "StatisticsTools";
    /**
     * Package-private so ActivityLifecycleListener can call it directly. It stays null until
     * Build.start gets past its appName check, and every guard in this class that reads it depends
     * on that.
     */
    static StatisticsService2 mStatisticsService;
    /**
     * Set in start together with the service, but setHttpsSwitch and setUrlsitOrprd check this
     * field instead of the service.
     */
    private static VolleyService mVolley;
    /**
     * Assigned only in the private constructor, which only getInstance calls, so once init has run
     * there is a single Build here.
     */
    private static Build mBuild;
    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile StatisticsTools sStatisticsTools;

    /**
     * 单例模式
     */
    private StatisticsTools() {
        // Building the singleton creates the Build as a side effect, which is why init can return
        // mBuild right after getInstance.
        mBuild = new Build();
    }

    private static StatisticsTools getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (null == sStatisticsTools) {
            synchronized (StatisticsTools.class) {
                if (null == sStatisticsTools) {
                    sStatisticsTools = new StatisticsTools();
                }
            }
        }
        return sStatisticsTools;
    }

    /**
     * 获取系统数据。
     *
     * @return 包含访客ID(vid)的map；未启动时为null
     */
    public static Map getSystemData() {
        // Before start this returns null, not an empty map, so callers must check for null.
        if (null == mStatisticsService)
            return null;
        Map map = new HashMap();
        map.put("vid", mStatisticsService.getVisitorId());
        return map;
    }

    /**
     * 初始化统计
     *
     * @return 建造者Build对象
     */
    public static Build init() {
        Log.i(TAG, "init statistics build");
        StatisticsTools.getInstance();
        // Calling init again returns the same Build, so options set by earlier calls are still
        // there.
        return mBuild;
    }

    /**
     * js采集
     *
     * @param url     h5url
     * @param message js传过来的数据
     * @return 是否解析了
     */
    public static boolean onSDkJSPromt(String url, String message) {
        // Returning false tells the caller the prompt was not handled, so its own handling should
        // go ahead.
        if (null == mStatisticsService) {
            return false;
        }
        return mStatisticsService.onJsPrompt(url, message);
    }

    /**
     * 获取WebView进行注册。
     *
     * @param ctx webview上下文
     */
    public static void registerBridge(Context ctx, WebView webview, WebChromeClient webChromeClient) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        // Any WebViewClient already set on this WebView is replaced.
        webview.setWebViewClient(new StatisticsWebViewClient(webview));
        // With no client given, the bridge's JSBridgeWebChromeClient is installed. A client that
        // is given is installed unchanged.
        if (null == webChromeClient) {
            webview.setWebChromeClient(new JSBridgeWebChromeClient());
        } else {
            webview.setWebChromeClient(webChromeClient);
        }
    }

    /**
     * 关键事件：设置APP退出。
     */
    public static void setAppLogout(LogoutCallBackInterface callBack, String message) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        LogUtil.debug("StatisticsService", "-setAppLogout()-");
        // This is the same onAppExit that the lifecycle listener calls when the last started
        // activity stops.
        mStatisticsService.onAppExit();
    }

    /**
     * 关键事件：设置APP启动。
     */
    public static void setAppStart() {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        LogUtil.debug("StatisticsService", "-setAppStart()-");
        // This is the same onAppStart that the lifecycle listener calls on every activity start.
        mStatisticsService.onAppStart();
    }

    /**
     * 设置CPU信息
     *
     * @param info CPU info
     */
    @Deprecated
    public static void setCPUInfo(String info) {
        // nothing to do
    }

    /**
     * 设置内容标记
     *
     * @param cft 内容标记
     */
    @Deprecated
    public static void setContentFlag(String cft) {
        // nothing to do
    }

    /**
     * 动态事件:设置自定义事件.
     *
     * @param eid 事件ID
     * @param evi 事件详情
     */
    public static void setCustomEvent(String eid, Map evi) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        Map resultMap = new HashMap();
        // A null or empty eid sends nothing and raises no error. For example, setCustomEvent("e1",
        // null) sends eid "e1", an empty JSON object as evi, viewtp "native", and an empty extras
        // map.
        if (!TextUtils.isEmpty(eid)) {
            if (evi == null) {
                evi = new HashMap();
            }
            resultMap.put("eid", eid);
            resultMap.put("evi", new JSONObject(evi));
            resultMap.put("viewtp", FROM_NATIVE);
            mStatisticsService.onCustomEvent(resultMap, new HashMap());
        }

    }

    /**
     * 设置自定义事件,自定义当前页面的停留
     *
     * @param eid  事件ID
     * @param evi  事件进行时的参数
     * @param curl 自定义页面停留参数
     */
    public static void setCustomeEvent(String eid, String curl, Map evi) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        Map resultMap = new HashMap();
        if (!TextUtils.isEmpty(eid)) {
            if (evi == null) {
                evi = new HashMap();
            }
            // A null curl is stored as "", so the key is always present when the event is sent.
            if (TextUtils.isEmpty(curl)) {
                curl = "";
            }
            resultMap.put("eid", eid);
            resultMap.put("curl", curl);
            resultMap.put("evi", new JSONObject(evi));
            resultMap.put("viewtp", FROM_NATIVE);
            mStatisticsService.onCustomEvent(resultMap, new HashMap());
        }

    }

    /**
     * 设置下载渠道
     *
     * @param devi APP的下载渠道
     */
    public static void setDownloadChannel(String devi) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setDownChannel(devi);
    }

    /**
     * 特有的参数，自定义日志采集key-value字段。
     *
     * @param params 额外参数
     */
    public static void setExtraParams(Map params) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setCommonParams(params);
    }

    /**
     * H5 setH5Click
     *
     * @param h5mapdata(h5传人的数据)
     * @param extras
     */
    public static void setH5Click(Map h5mapdata, Map extras) {
        if (null == mStatisticsService) {
            return;
        }
        // The method writes into the caller's map, so h5mapdata must be non-null and mutable, and
        // any viewtp already in it is overwritten. The other H5 methods below follow the same
        // rule.
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onClick(h5mapdata, extras);
    }

    /**
     * H5 setH5CustomeEvent
     *
     * @param h5mapdata(h5传人的数据)
     *
     */
    public static void setH5CustomeEvent(Map h5mapdata) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onCustomEvent(h5mapdata, new HashMap());
    }

    /**
     * H5 setH5Exposure
     *
     * @param h5mapdata(h5传人的数据)
     * @param extras
     */
    public static void setH5Exposure(Map h5mapdata, Map extras) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onExposure(h5mapdata, extras);
    }

    /**
     * H5 setH5Page
     *
     * @param h5mapdata(h5传人的数据)
     */
    public static void setH5Page(Map h5mapdata) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onPageInfo(h5mapdata);
    }

    /**
     * H5 setH5Play
     *
     * @param h5mapdata(h5传人的数据)
     */
    public static void setH5Play(Map h5mapdata) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        // The play and playing calls pass null extras, while setH5CustomeEvent passes an empty
        // map.
        mStatisticsService.onPlayEvent(h5mapdata, null);
    }

    /**
     * H5 setH5PlayHeartBeat
     *
     * @param h5mapdata(h5传人的数据)
     * @param extras
     */
    public static void setH5PlayHeartBeat(Map h5mapdata, Map extras) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onHeartbeat(h5mapdata, extras);
    }

    /**
     * H5 setH5PlayOnline
     *
     * @param h5mapdata(h5传人的数据)
     */
    public static void setH5PlayOnline(Map h5mapdata) {
        if (null == mStatisticsService) {
            return;
        }
        h5mapdata.put("viewtp", FROM_H5);
        mStatisticsService.onPlayingEvent(h5mapdata, null);
    }

    /**
     * 设置宿主的http请求是否支持HTTPS。
     *
     * @param flag HTTPS开关
     */
    public static void setHttpsSwitch(int flag) {
        // 内部防消费
        if (null == mVolley) {
            return;
        }
        mVolley.setProtocolFlag(flag);
    }

    /**
     * 静态参数:设置地理位置信息。
     *
     * @param city 城市
     * @param lt   经纬度
     */
    public static void setLocation(String city, String lt) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setLocation(city, lt);
    }

    /**
     * 静态参数:设置登录模式
     *
     * @param mode 登录模式
     */
    public static void setLoginMode(String mode) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setLoginMode(mode);
    }

    /**
     * 设置mac值
     *
     * @param mac mac地址
     */
    @Deprecated
    public static void setMacValue(String mac) {
        // nothing to do;
    }

    /**
     * 动态事件:设置点播\直播信息
     *
     * @param mode 播放类型
     * @param ct   清晰度
     */
    public static void setPPTVMode(String mode, String ct) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setPlayerModes(mode, ct);
    }

    /**
     * 设置PPuid
     *
     * @param puid PPuid
     */
    public static void setPPuid(String puid) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setPPUid(puid);
    }

    /**
     * 设置登录后的手机号码;
     *
     * @param num 登录后的手机号码
     */
    public static void setPhoneCode(String num) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setPhoneNumber(num);
    }

    /**
     * 静态参数:设置会员相关信息
     *
     * @param memberId  用户账号
     * @param isLogin   用户id SNID
     * @param memberVip 用户账号的会员级别
     */
    public static void setSNId(String memberId, String isLogin, String memberVip) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setLoginInfo(memberId, isLogin, memberVip);
    }

    /**
     * 关键事件：设置登出(SignOut)
     */
    public static void setSignOut() {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.signOut();
    }

    /**
     * 手动传来的外部推广渠道
     *
     * @param channel  推广渠道
     * @param source   广告系列来源
     * @param campaign 广告系统内容
     * @param term     广告系统关键词
     * @param content  内容字段
     * @param others   更多字段
     */
    public static void setSourceChannel(String channel, String source, String campaign, String term, String content, String... others) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setSourceChannel(channel, source, campaign, term, content, others);
    }

    /**
     * 关键事件：设置APP启动的扩展字段信息
     *
     * @param map 扩展字段
     */
    public static void setStartExtMap(Map map) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setLogoutExt(map);
    }

    /**
     * 关键事件：设置APP启动类型.
     *
     * @param type 启动类型
     */
    public static void setStartType(String type) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setStartType(type);
    }

    /**
     * 静默参数: 设置终端类型。
     *
     * @param type 终端类型
     */
    public static void setTerminalType(String type) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setTerminalType(type);
    }

    /**
     * 即时发送自定义事件。dataKey和dataValue是经过特殊分隔符"$@$"拼接的，
     * 拆分后按顺序一一对应。
     *
     * @param myCallback 网络返回数据回调
     * @param eid        事件id
     * @param cid        当前页面
     * @param dataKey    自定义key
     * @param dataValue  自定义value
     */
    public static void setTimelyCustomEvent(final SendResultCallback myCallback, final String eid, final String cid,
                                            final String dataKey, final String dataValue) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        String value = dataValue;
        String key = dataKey;
        if (null == value) {
            value = "";
        }
        if (null == key) {
            key = "";
        }

        // split takes a regex, so "$" is escaped. For example, key "a$@$b" and value "1$@$2"
        // become ["a","b"] and ["1","2"], paired by index. A null input becomes "", which splits
        // to one empty element. Trailing empty parts are dropped, so "a$@$" gives ["a"], and the
        // key and value arrays can end up with different lengths.
        String[] finalKey = key.split("\\$@\\$");
        String[] finalValue = value.split("\\$@\\$");
        mStatisticsService.fetchData(eid, cid, finalKey, finalValue, myCallback);
    }

    /**
     * 动态参数：事件以定时间隔发送模式
     *
     * @param delayInMillis 线程间隔时间
     */
    public static void setTimelySendMode(long delayInMillis) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        // The interval goes to the service's timer unchanged. Like every guarded method, it has no
        // effect before start.
        mStatisticsService.startTimer(delayInMillis);
    }

    /**
     * 增加类型参数,用来标记数据上传类型
     *
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType, String appName, Map event, Map eventInfo) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        // fragment must be non-null because getActivity is called on it. Only dataType, appName,
        // event and eventInfo reach trackEvent.
        fragment.getActivity();
        mStatisticsService.trackEvent(
                dataType,
                appName,
                event,
                eventInfo);
    }

    /**
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType, Map event, Map eventInfo
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        fragment.getActivity();
        // Overloads without appName pass "", and overloads without eventInfo pass null. This holds
        // for all three first-argument types.
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                eventInfo);
    }

    /**
     * @param dataType  数据类型
     * @param event     事件参数
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType dataType, Map event
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        fragment.getActivity();
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                null);
    }

    /**
     * 增加类型参数,用来标记数据上传类型
     *
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType, String appName, Map event, Map eventInfo) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        // The Context overloads never touch their first argument, so a null context does not throw
        // here.
        mStatisticsService.trackEvent(
                dataType,
                appName,
                event,
                eventInfo);
    }

    /**
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType, Map event, Map eventInfo
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                eventInfo);
    }

    /**
     * @param dataType  数据类型
     * @param event     事件参数
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType dataType, Map event
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                null);
    }

    /**
     * 增加类型参数,用来标记数据上传类型
     *
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType, String appName, Map event, Map eventInfo) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        // As with the framework Fragment overloads, this support Fragment must be non-null because
        // getActivity is called on it.
        fragment.getActivity();
        mStatisticsService.trackEvent(
                dataType,
                appName,
                event,
                eventInfo);
    }

    /**
     * @param dataType        数据类型
     * @param event           事件参数
     * @param eventInfo       事件的上下文参数
     */
    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType, Map event, Map eventInfo
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        fragment.getActivity();
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                eventInfo);
    }

    /**
     * @param dataType  数据类型
     * @param event     事件参数
     */
    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType dataType, Map event
    ) {
        // 内部防消费
        if (null == mStatisticsService) {
            return;
        }
        fragment.getActivity();
        mStatisticsService.trackEvent(
                dataType,
                "",
                event,
                null);
    }

    /**
     * 动态参数：选择生产环境或测试环境
     *
     * @param env 环境类型
     */
    public static void setUrlsitOrprd(int env) {
        // 内部防消费
        if (null == mVolley) {
            return;
        }
        // Before start this does nothing. After start it overrides the prdorsit value that
        // Build.start applied.
        mVolley.setEnv(env);
    }

    /**
     * 动态参数: 设置VIP类型数据.
     *
     * @param type VIP类型
     */
    public static void setVipType(String type) {
        if (null == mStatisticsService) {
            return;
        }
        mStatisticsService.setVipType(type);
    }

    /**
     * 创建者Builder.
     */
    public static class Build {
        /**
         * Read only when start runs, where it goes to LogUtil.setDebug.
         */
        private boolean isDebug;

        /**
         * Passed to VolleyService.setEnv in start; it stays 1 unless setUrlsitOrprd changes it
         * first.
         */
        private int prdorsit = 1;//设置测试环境还是生产环境

        /**
         * Passed to VolleyService.setProtocolFlag in start; it stays 0 unless setHttpsSwitch
         * changes it first.
         */
        private int httpCode = 0;//设置https开关

        /**
         * Must be non-empty or start stops early. Otherwise it becomes the service's app key.
         */
        private String appName = "";

        /**
         * Passed to the service's setH5Mode in start.
         */
        private boolean hasH5PV = false;

        /**
         * 应用生命周期管理监听类。
         * 监听进入后台，进入前台生命周期。
         */
        private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

        public Build() {
            // Each Build creates its own listener, and start is what registers it with the
            // Application.
            mLifecycleCallbacks = new ActivityLifecycleListener(Build.this);
        }

        /**
         * 设置是否是debug模式
         *
         * @param isDebug boolean值 true为debug模式，false non-debug模式。
         * @return Build构建者
         */
        public Build enableDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 设置接入方是否支持H5 js接入方式
         *
         * @param enable 是否支持
         * @return Build构建者
         */
        public Build enableH5PV(boolean enable) {
            this.hasH5PV = enable;
            return this;
        }

        /**
         * 设置统计服务器应用标识
         *
         * @param appKey 应用标识
         * @return Build构建者
         */
        public Build setAppName(String appKey) {
            this.appName = appKey;
            return this;
        }

        /**
         * 动态参数：设置宿主的http请求是否支持HTTPS。
         *
         * @param flag HTTPS开关
         */
        public Build setHttpsSwitch(int flag) {
            // Builder setters only store values that start reads. To change HTTPS after start, use
            // StatisticsTools.setHttpsSwitch.
            this.httpCode = flag;
            return this;
        }

        /**
         * 动态参数：选择生产环境或测试环境
         *
         * @param env 环境类型
         */
        public Build setUrlsitOrprd(int env) {
            // Like the other builder setters, this only takes effect if called before start.
            // Afterwards use StatisticsTools.setUrlsitOrprd.
            this.prdorsit = env;
            return this;
        }

        public void start(Application application) {
            Log.i(TAG, "start statistics");
            // A null or empty appName logs a warning and returns before any shared field is set,
            // so every guarded method in the facade stays a no-op.
            if (TextUtils.isEmpty(this.appName)) {
                Log.w(StatisticsTools.TAG, "appKey 参数有误，检查后重试！");
                return;
            }
            Context context = application.getApplicationContext();

            LogUtil.setDebug(this.isDebug);
            // VolleyService is set up with the builder's protocol flag and environment before the
            // statistics service is created.
            mVolley = VolleyService.getInstance(context);
            mVolley.setProtocolFlag(this.httpCode);//设置http协议
            mVolley.setEnv(this.prdorsit);//设置生产环境还是测试环境

            // The service is assigned before the lifecycle callbacks are registered.
            // ActivityLifecycleListener calls mStatisticsService with no null check, so
            // registering first would let an activity start hit a null service.
            mStatisticsService = StatisticsService2.getInstance(context);
            mStatisticsService.setAppKey(this.appName);
            mStatisticsService.setH5Mode(this.hasH5PV);

            // 应用后台检测机制
            application.registerActivityLifecycleCallbacks(this.mLifecycleCallbacks);
            Log.i(TAG, "start statistics finish");

        }
    }
}
