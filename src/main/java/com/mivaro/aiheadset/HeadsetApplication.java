/*
 * Sets up the application process: onCreate installs a crash handler, stores the static instance,
 * and then, in the main process only, opens the message database, registers activity lifecycle
 * callbacks, installs leak watching and initializes several SDK singletons. A few helpers are
 * initialized in every process. The lifecycle callbacks count started activities. They use this
 * count to flag whether the first visible screen was InitialActivity and to report moves between
 * foreground and background to statistics. The instance, reached through static getters, also
 * holds the database session, city code and scene URL. globalInit brings up further managers after
 * the base class's own setup.
 */
package com.mivaro.aiheadset;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.mivaro.aiheadset.activity.InitialActivity;
import com.mivaro.aiheadset.db.DaoMaster;
import com.mivaro.aiheadset.db.DaoSession;
import com.mivaro.aiheadset.db.UpdateSQLiteOpenHelper;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationListener;
import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.manager.CommonProblemManager;
import com.mivaro.aiheadset.manager.TipsManager;
import com.mivaro.aiheadset.manager.VUITipsManager;
import com.mivaro.aiheadset.service.InfoNotificationService;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.CrashHandler;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LeakMemoryUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.vui.Utils.LauncherBadgeUtil;
import com.mivaro.aiheadset.vui.Utils.YxPushUtils;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.AppManager;
import com.mivaro.cloud.security.TokenManager;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.player.QTPlayerManager;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

public class HeadsetApplication extends AiSoundboxApplication implements LocationListener, LeakMemoryUtils.LeakMemoryWatcher {

    private static final String TAG = "HeadsetApplication";

    /**
     * Null outside the main process, inside the LeakCanary analyzer process, or when install
     * throws; watch checks for null before use.
     */
    private RefWatcher watcher;

    /**
     * Set by onCreate through setInstance and null until then; getInstance and getInstances both
     * return it.
     */
    public static HeadsetApplication instance ;

    public static boolean isWakeUp = false; // 标识首个启动的页面是否为InitialActivity

    public static boolean isInitial = false;

    /**
     * Counts location retries made by onLocateFailed; once it reaches 5, no further request is
     * made.
     */
    private int locateFailedTimes = 0;

    private static final String DB_NAME ="vui_msg.db";

    /**
     * All four are assigned only by registerGreenDao, which runs only in the main process, so in
     * other processes they stay null and getAiHeadsetDaoSession and getDb return null.
     */
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;

    private String cityCode ;

    private String sceneRecommendUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        LogUtils.info("HeadsetApplication@" + this.hashCode() + " is created at " +
                ApkUtils.getProcessNameByPid(this, pid) + "(" + pid + ")");
        // Installed first so that an uncaught crash in any of the initialization below reaches
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        FileUtils.init(this);
        PermissionsUtils.getInstance().init(this);
        // Stored before the main-process setup so that code run from there can already reach the
        // application through getInstance.
        HeadsetApplication.setInstance(this);
        if (Build.VERSION.SDK_INT >= 18) {
            InfoNotificationService.isRunning(this);
        }
        // The database, lifecycle tracking, leak watching and the SDK calls below are set up only
        // in the main process; secondary processes skip them, which also leaves isWakeUp false
        // there.
        if (ApkUtils.isInMainProcess(this)){
            registerGreenDao();
            registerActCallBack();
            // 内存泄漏检测工具
            if (!LeakCanary.isInAnalyzerProcess(this)) {
                // LeakCanary's own analysis process must not install it again; an install failure
                // is logged and leaves watcher null.
                try {
                    watcher = LeakCanary.install(this);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
            Meteor.get();
            QTPlayerManager.getInstance().initQTSDK(getApplicationContext());
            YxPushUtils.getInstance().init(this);
            YunXinDepend.getInstance().init(this);
        }
        // These three run in every process, after the main-process block.
        LauncherBadgeUtil.init(getPackageName(), "com.mivaro.ailabs.soundbox.activity.NewIndexActivity", this);
        SuningSP.init(this);
        SuningCaller.getInstance().init(this);
    }

    /**
     * 设置application字体不受用户设置的系统字体大小影响
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Whenever the scale differs from 1 (for example a user setting of 1.3), the shared
        // Configuration is set to 1 in place and applied with updateConfiguration, so later calls
        // skip this block until the scale changes again.
        if (res != null && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Started minus stopped activities, where 0 means no activity of the app is visible; the alive
     * count tracks created minus destroyed and is only logged.
     */
    private int startedActivityCount = 0;
    private int aliveActivityCount = 0;

    private void registerActCallBack() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.debug("onActivityCreated " + activity);
                aliveActivityCount++;
                LogUtils.verbose("aliveActivityCount = " + aliveActivityCount);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.debug("onActivityStarted " + activity);
                startedActivityCount++;
                LogUtils.verbose("startedActivityCount = " + startedActivityCount);
                // True on every move from no started activity to one, so isWakeUp is re-evaluated
                // each time the app comes back from the background, not only at first launch:
                // count 1, stop to 0, next start to 1 runs this again.
                if (startedActivityCount == 1) {
                    if (activity instanceof InitialActivity) {
                        LogUtils.verbose("onActivityStarted InitialActivity");
                        isWakeUp = true;
                    } else {
                        LogUtils.verbose("onActivityStarted Other");
                        StatisticsUtils.getInstance().sendStartTypeLog("1");
                        isWakeUp = false;
                    }
                }
                if (startedActivityCount > 0) {
                    UmengStatisticsUtils.getInstance().sendFromBack(false);
                }

                Log.v("qmz","startedActivityCount = " + startedActivityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.debug("onActivityResumed " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.debug("onActivityPaused " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.debug("onActivityStopped " + activity);
                startedActivityCount--;
                LogUtils.verbose("startedActivityCount = " + startedActivityCount);
                // Reaching 0 means the last visible activity stopped, so the app is reported as
                // gone to the background; the next start reports it back in the foreground.
                if (startedActivityCount == 0) {
                    UmengStatisticsUtils.getInstance().sendFromBack(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.debug("onActivityDestroyed " + activity);
                aliveActivityCount--;
                LogUtils.verbose("aliveActivityCount = " + aliveActivityCount);
            }
        });
    }

    /**
     * Returns the same field as getInstance; both give null before onCreate.
     */
    public static HeadsetApplication getInstances(){
        return instance;
    }

    /**
     * getWritableDatabase may create or upgrade the file and runs synchronously on the caller's
     * thread, here during onCreate; the session built on it is shared for the whole process.
     */
    private void registerGreenDao(){
        mHelper = new UpdateSQLiteOpenHelper(this, DB_NAME, null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getAiHeadsetDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb(){
        return db;
    }

    @Override
    public void watch(Activity activity) {
        if (watcher != null) {
            watcher.watch(activity);
        }
    }

    @Override
    public void onLocateSuccess(Location location) {
        LogUtils.debug("Locate success: " + location);
    }

    @Override
    public void onLocateFailed() {
        // Failure counts 0 through 4 each trigger a new getLocation with this application as
        // listener, so after the fifth retry any later failure is ignored.
        if (locateFailedTimes < 5) {
            LocationManager.getInstance().getLocation(HeadsetApplication.this);
            locateFailedTimes++;
        }
    }

    public static void setInstance(HeadsetApplication instance) {
        HeadsetApplication.instance = instance;
    }

    public static HeadsetApplication getInstance(){
        return instance;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Closes the activities tracked by AppManager first, then broadcasts the exit action to any
     * registered receiver.
     */
    public void exit(){
        AppManager.getAppManager().AppExit();
        Intent intent = new Intent();
        intent.setAction("com.mivaro.ailabs.soundbox.action.EXIT_APP");
        sendBroadcast(intent);
    }

    public String getSceneRecommendUrl() {
        return sceneRecommendUrl;
    }

    public void setSceneRecommendUrl(String sceneRecommendUrl) {
        this.sceneRecommendUrl = sceneRecommendUrl;
    }

    /**
     * Runs the base class's setup first, then initializes each manager with this application in
     * the listed order.
     */
    @Override
    public void globalInit() {
        super.globalInit();
        SuningAuthManager.getInstance().init(this);
        PageTemplateManager.getInstance().init(this);
        TokenManager.getInstance().init(this);
        InternetChecker.getInstance().init(this);
        StatisticsUtils.getInstance().init(this);
        VUITipsManager.getInstance().init(this);
        TipsManager.getInstance().init(this);
        CommonProblemManager.getInstance().init(this);
    }
}
