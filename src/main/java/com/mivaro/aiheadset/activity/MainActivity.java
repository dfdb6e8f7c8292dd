/*
 * Hosts the main screen, a four-tab shell (smart, discovery, shop, mine) whose tab fragments are
 * created on first show and switched to afterwards, with deeper pages pushed onto the fragment
 * stack inherited from the parent activity. onCreate binds the player service, starts the
 * notification service, registers broadcast receivers and EventBus, and starts the update check,
 * while handleIntent (called from onNewIntent here) picks the tab from the intent action. The
 * update flow runs from checkUpdateApk through the install, update, data-usage and download-fail
 * dialogs, which share the dialog fields, mIsForceAppUpdate and the network receiver flag.
 * openPackageList is loaded from preferences in onCreate, changed by broadcasts, read when
 * relaying notifications to speech, and saved in onStop.
 */
package com.mivaro.aiheadset.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.biushop.ui.ShopWebViewFragment;
import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogManager;
import com.mivaro.aiheadset.fragment.DiscoveryFragment;
import com.mivaro.aiheadset.fragment.DiscoveryModuleListFragment;
import com.mivaro.aiheadset.fragment.EditMyMusicTagFragment;
import com.mivaro.aiheadset.fragment.MineFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteAudioManagerFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteMusicManagerFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedAudioManagerFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedMusicManagerFragment;
import com.mivaro.aiheadset.fragment.SmartFragment;
import com.mivaro.aiheadset.fragment.audio.JumpClassification;
import com.mivaro.aiheadset.manager.AppUpdateNotificationManager;
import com.mivaro.aiheadset.receiver.UploadPersonalizedDataReceiver;
import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.DownloadUtil;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.vui.Utils.LauncherBadgeUtil;
import com.mivaro.aiheadset.widget.GlobalFloatingView;
import com.mivaro.aiheadset.widget.MainTabView;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.utils.AppManager;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.common.ui.ApkInsatllDialog;
import com.mivaro.mobile.login.common.ui.FlowDataTipsDialog;
import com.mivaro.mobile.login.common.ui.OnUpdateApk;
import com.mivaro.mobile.login.common.ui.UpdateDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.R;
import com.mivaro.player.constant.ErrorCode;
import com.mivaro.player.impl.MediaStatusListenerStub;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;
import com.yxpush.lib.utils.YxLogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends FragmentIntegratorActivity implements OnUpdateApk {

    /**
     * Preference file name and key under which openPackageList is stored as a string list by
     * onStop and read back in onCreate.
     */
    public static final String PREFERENCE_STATE_NAME = "preference_state_name";
    public static final String PREFERENCE_STATE_KEY = "preference_state_key";
    /**
     * Values of the "state" extra that PackageNameReceiver compares against; any other value
     * leaves the list unchanged.
     */
    public static final String STATE_OPEN = "state_open";
    public static final String STATE_CLOSE = "state_close";

    /**
     * Sound-box mode fragments come from the overridable getSoundBox hooks, which return null in
     * this class, so these stay null unless a subclass supplies them.
     */
    protected Fragment soundBoxSmartFragment;
    protected Fragment soundBoxDiscoveryFragment;
    /**
     * Each tab fragment stays null until its tab is first shown; after that the show methods
     * switch to the existing instance instead of adding a new one.
     */
    protected SmartFragment smartFragment;
    protected DiscoveryFragment discoveryFragment;
    private ShopWebViewFragment mH5ShopFragment;
    private MineFragment mineFragment;

    /**
     * Set from the server's update mode in checkUpdateApk; when true the data-usage and
     * download-fail dialogs cannot be cancelled by back or outside touch, and cancelling them
     * through their own button re-runs the update check.
     */
    private boolean mIsForceAppUpdate;
    private String mMallUrl;
    /**
     * The download-fail dialog is a separate instance so netChangeReceiver can rewrite its text
     * and button while it is showing.
     */
    private FlowDataTipsDialog mFlowDataTipsDialog;
    private FlowDataTipsDialog mDownloadFailTipsDialog;
    /**
     * Update dialog with this activity as its OnUpdateApk listener; apkDownload uses it without a
     * null check, and the retry paths re-show it and restart its download, so they rely on
     * showUpdateDialog having built it.
     */
    private UpdateDialog dialog;
    private ApkInsatllDialog apkInsatllDialog;
    private GlobalFloatingView floatingView;
    DialogManager mDialogManager;
    private PackageNameReceiver packageNameReceiver;
    private NotificationReceiver nReceiver;
    private UploadPersonalizedDataReceiver uploadPersonalizedDataReceiver;
    /**
     * Package names whose notifications may be spoken aloud; onCreate replaces this empty list
     * with the stored one.
     */
    private List<String> openPackageList = new ArrayList<>();

    private IMediaController mediaController;

    /**
     * Registered in onResume and unregistered in onPause, so the no-permission prompt is reacted
     * to only while this screen is resumed; it toasts a request and launches the external music
     * app's package.
     */
    private BroadcastReceiver qqNoPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                ToastUtil.showToast(MainActivity.this, getResources().getString(R.string.qqmusic_request_permission));
                ApkUtils.startPackage(MainActivity.this, "com.tencent.qqmusic");
            }
        }
    };

    /**
     * Created in onCreate before bindService, so it already exists when onServiceConnected
     * registers it with the controller.
     */
    private MyMediaStatusListener mediaStatusListener;

    private View loadingView;
    private View fragmentContainer;

    /**
     * Tracks whether netChangeReceiver is currently registered, so the fail dialog's dismiss
     * listener and onDestroy unregister it at most once between them.
     */
    private boolean isRegisterNetReceiver = false;

    /**
     * Registered only while the download-fail dialog is up and the device was offline when it
     * opened; each connectivity broadcast re-evaluates that dialog.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkStatusOnDownloadFailDialog();
        }
    };

    /**
     * Sets up the views and the update manager, starts the update check, binds the player service
     * and starts the notification service, then registers receivers and EventBus and reloads the
     * enabled package list; choosing the visible tab is left to handleIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarTransparent(getWindow());
        setContentView(com.mivaro.aiheadset.R.layout.activity_main);

        // handleIntent later makes the fragment container visible and hides this loading view.
        loadingView = findViewById(com.mivaro.aiheadset.R.id.iv_main_loading);
        fragmentContainer = findViewById(com.mivaro.aiheadset.R.id.main_fragment_container);

        GifImageView gifImageView = (GifImageView) loadingView.findViewById(com.mivaro.ailabs.soundbox.commonlib.R.id.common_load_gif1);
        // If the GIF resource cannot be decoded, the IOException is printed and a null drawable is
        // set, which leaves the loading image empty instead of failing onCreate.
        GifDrawable gifFromResource = null;
        try {
            gifFromResource = new GifDrawable(this.getResources(), com.mivaro.ailabs.soundbox.commonlib.R.drawable.common_load_anim);
            gifFromResource.setLoopCount(65534);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifImageView.setImageDrawable(gifFromResource);


        floatingView = (GlobalFloatingView) findViewById(com.mivaro.aiheadset.R.id.gfv_main);

        // The notification manager is initialised before checkUpdateApk, whose callbacks write the
        // new version name and the force flag into it.
        AppUpdateNotificationManager.getInstance().init(this);
        checkUpdateApk();
        mDialogManager = new DialogManager(this);
        mediaStatusListener = new MyMediaStatusListener(this);
        // The player service is bound by its action restricted to this package; the connection
        // registers mediaStatusListener once connected, and onDestroy removes it and unbinds.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, musicServiceConnection, BIND_AUTO_CREATE);

        // The notification service is started rather than bound, and nothing in this class stops
        // it.
        Intent intent2 = new Intent("com.mivaro.ailabs.soundbox.action.NOTIFICATION_SERVICE");
        intent2.setPackage(getPackageName());
        startService(intent2);

        initReceiver();

        // Reloads the enabled package list that onStop saved, so the notification switches survive
        // a restart of this activity.
        openPackageList = PreferenceUtils.getStringList(this, PREFERENCE_STATE_NAME, PREFERENCE_STATE_KEY);

        // Paired with the unregister call in onDestroy; onEvent receives posted events on the main
        // thread.
        EventBus.getDefault().register(this);


        LogUtils.debug("MainActivity wakeup = " + HeadsetApplication.isWakeUp);
        if (HeadsetApplication.isWakeUp) {
            StatisticsUtils.getInstance().sendStartTypeLog("0");
        }

    }

    /**
     * Keeps the launcher badge in step with the unread count stored in preferences. Type 0 clears
     * the stored count; any other type stores numText only when it is non-empty, otherwise the
     * earlier value stays. The badge is then set from the stored string parsed as an integer, or
     * to 0 when it is empty. Example: type 1 with "5" stores "5" and sets 5; type 1 with "" keeps
     * an earlier "3" and sets 3; type 0 sets 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        // Subscribes to every event type and filters by instanceof, so events of other classes are
        // ignored.
        if (event != null && event instanceof MessageEvent) {
            int messageType = ((MessageEvent) event).messageType;
            String messageNum = ((MessageEvent) event).numText;

            Log.d("xsr", "messageType = " + messageType + " messageNum = " + messageNum);
            if (messageType == 0) {
                PreferenceUtils.setNewsUnReadCount(this, "");
            } else {
                if (!TextUtils.isEmpty(messageNum))
                    PreferenceUtils.setNewsUnReadCount(this, messageNum);
            }
            if (!TextUtils.isEmpty(PreferenceUtils.getNewsUnReadCount(this))) {
                LogUtils.debug("unReadCount = " + PreferenceUtils.getNewsUnReadCount(this));
                LauncherBadgeUtil.setBadgeNumber(Integer.parseInt(PreferenceUtils.getNewsUnReadCount(this)));
            } else {
                LogUtils.debug("unReadCount = " + PreferenceUtils.getNewsUnReadCount(this));
                LauncherBadgeUtil.setBadgeNumber(0);
            }

        }
    }

    /**
     * -1 means no tab has been shown yet; checkShowPage compares each new tab id against this to
     * detect a tab change.
     */
    private int lastShowPageId = -1;//上次认为落地的页面id

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFocus limits the double-back exit handling in onKeyDown to the resumed state.
        isFocus = true;
        registerAppReceiver(qqNoPermissionReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("onNewIntent");
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the newest launch before handleIntent chooses the
        // tab from its action.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Mirrors onResume: focus is dropped and the permission receiver registered there is removed,
     * keeping the two calls paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFocus = false;
        unregisterReceiver(qqNoPermissionReceiver);

    }

    @Override
    protected void onStop() {
        // 将需要保存数据保存到SharedPreferences中
        PreferenceUtils.saveStringList(this, PREFERENCE_STATE_NAME, PREFERENCE_STATE_KEY, openPackageList);
        super.onStop();
    }

    /**
     * Tears down in reverse of onCreate: the listener is removed from the remote controller while
     * the service is still bound, then the service is unbound, the update manager released, the
     * receivers and EventBus unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaController is null if the service never connected or has disconnected, in which
        // case there is no listener to remove.
        if (mediaController != null) {
            try {
                mediaController.unregisterPlayStatusListener(mediaStatusListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(musicServiceConnection);

        AppUpdateNotificationManager.getInstance().release();
        mDialogManager = null;
        // These three receivers come from initReceiver; the permission receiver was already
        // removed in onPause.
        unregisterReceiver(nReceiver);
        unregisterReceiver(packageNameReceiver);
        unregisterReceiver(uploadPersonalizedDataReceiver);
        // The network receiver is only registered while the download-fail dialog watches
        // connectivity, so it is removed only when the flag says so.
        if (isRegisterNetReceiver) {
            unregisterReceiver(netChangeReceiver);
            isRegisterNetReceiver = false;
        }
        EventBus.getDefault().unregister(this);

        HeadsetApplication.isInitial = false;
    }

    /**
     * Shows the content instead of the loading view, calls popFragmentStack when pushed pages
     * exist, then selects a tab from the intent action. Each case marks the matching tab view
     * selected and shows that tab; the two list actions also open a page on top of discovery. A
     * null intent, an empty action or an unknown action all fall back to the discovery tab.
     */
    protected void handleIntent(Intent intent) {
        fragmentContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (getFragmentStack().size() > 0) {
            popFragmentStack();
        }
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Log.d("xsr", "MainActivity = " + intent.getAction());
            switch (intent.getAction()) {
                case "com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
                    showDiscoveryPage(null);
                    if (discoveryFragment != null) {
                        // setTagCategory runs only when the normal-mode branch of
                        // showDiscoveryPage has created discoveryFragment; in sound-box mode it
                        // stays null and the category is not set.
                        discoveryFragment.setTagCategory(DiscoveryFragment.TagEnum.MUSIC);
                    }
                    break;
                case "com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
                    showDiscoveryPage(null);
                    if (discoveryFragment != null) {
                        discoveryFragment.setTagCategory(DiscoveryFragment.TagEnum.AUDIO);
                    }
                    break;

                case "com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_MUSIC_LIST":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
                    showDiscoveryPage(null);
                    YxLogUtils.i("YXPush", "，" + " intent = " + intent.toString());
                    // Pushes a module list page over the discovery tab, passing the "query" and
                    // "title" extras as its arguments.
                    DiscoveryModuleListFragment discoveryModuleListFragment = new DiscoveryModuleListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("query", intent.getStringExtra("query"));
                    bundle.putSerializable("title", intent.getStringExtra("title"));
                    discoveryModuleListFragment.setArguments(bundle);
                    integrateFragment(discoveryModuleListFragment);
                    break;
                case "com.mivaro.ailabs.soundbox.action.MAIN_DISCOVERY_AUDIO_LIST":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
                    showDiscoveryPage(null);
                    YxLogUtils.i("YXPush", "，" + " intent = " + intent.toString());
                    // The "programId" extra is handed to JumpClassification, which opens the
                    // matching detail page with this activity as context.
                    String contentId = intent.getStringExtra("programId");
                    JumpClassification jumpClassification = new JumpClassification();
                    jumpClassification.jumpToDetail(MainActivity.this, contentId);
                    break;
                case "com.mivaro.ailabs.soundbox.action.MAIN_SMART":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_smart).setSelected(true);
                    showSmartPage(null);
                    break;
                case "com.mivaro.ailabs.soundbox.action.MAIN_BIU_SHOP":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_shop).setSelected(true);
                    showBiuShopPage(null);
                    break;
                case "com.mivaro.ailabs.soundbox.action.MAIN_MINE":
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_mine).setSelected(true);
                    showMinePage(null);
                    break;
                default:
                    findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
                    showDiscoveryPage(null);
                    break;
            }
        } else {
            findViewById(com.mivaro.aiheadset.R.id.mtv_main_tab_discovery).setSelected(true);
            showDiscoveryPage(null);
        }


    }

    /**
     * Tab click handler; the View is the tapped tab, or null when handleIntent calls it.
     * checkShowPage(0) records the tab first, then the fragment for the current mode is added once
     * or switched to.
     */
    public void showSmartPage(View v) {
        checkShowPage(0);
        if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
            if (soundBoxSmartFragment == null) {
                soundBoxSmartFragment = getSoundBoxSmartFragment();
                if (soundBoxSmartFragment != null) {
                    addFragment(soundBoxSmartFragment);
                }
            } else {
                switchFragment(soundBoxSmartFragment);
            }
        } else {
            if (smartFragment == null) {
                smartFragment = new SmartFragment();
                addFragment(smartFragment);
            } else {
                switchFragment(smartFragment);
            }
        }
        // Click statistics are sent only for a real MainTabView, so calls from handleIntent with
        // null log nothing.
        if (v instanceof MainTabView) {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_TAB, ((MainTabView) v).getText().toString());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_NAVIGATION_INTELLIGENT);
        }
        // The smart and discovery tabs leave dialog-entry hidden mode, while shop and mine request
        // it; every request and quit uses this class name as its key.
        floatingView.quitDialogEntryHiddenMode(MainActivity.class.getName());
    }


    public void showDiscoveryPage(View v) {
        // Discovery is tab id 1; the body follows the same create-once-then-switch pattern as
        // showSmartPage.
        checkShowPage(1);
        if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
            if (soundBoxDiscoveryFragment == null) {
                soundBoxDiscoveryFragment = getSoundBoxDiscoveryFragment();
                if (soundBoxDiscoveryFragment != null) {
                    addFragment(soundBoxDiscoveryFragment);
                }
            } else {
                switchFragment(soundBoxDiscoveryFragment);
            }
        } else {
            if (discoveryFragment == null) {
                discoveryFragment = new DiscoveryFragment();
                addFragment(discoveryFragment);
            } else {
                switchFragment(discoveryFragment);
            }
        }

        if (v instanceof MainTabView) {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_TAB, ((MainTabView) v).getText().toString());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_NAVIGATION_INDEX);
        }
        floatingView.quitDialogEntryHiddenMode(MainActivity.class.getName());
    }

    /**
     * Builds the shop web fragment once, giving it the mall URL saved in preferences or, when none
     * is saved, the default from UrlConstants; later calls only switch to it, so the URL is read
     * just on first show.
     */
    public void showBiuShopPage(View v) {
        checkShowPage(2);
        if (mH5ShopFragment == null) {
            mH5ShopFragment = ShopWebViewFragment.newInstance();
            Bundle bundle = new Bundle();
            mMallUrl = PreferenceUtils.getMallUrl(this);
            LogUtils.debug("mMallUrl saved is " + mMallUrl);
            if (TextUtils.isEmpty(mMallUrl)) {
                mMallUrl = UrlConstants.getDefaultMallUrl();
                LogUtils.debug("use default mMallUrl " + mMallUrl);
            }
            bundle.putString("url", mMallUrl);
            mH5ShopFragment.setArguments(bundle);
            addFragment(mH5ShopFragment);
        } else {
            switchFragment(mH5ShopFragment);
        }
        if (v instanceof MainTabView) {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_TAB, ((MainTabView) v).getText().toString());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_NAVIGATION_MALL);
        }
        floatingView.requestDialogEntryHiddenMode(MainActivity.class.getName());
    }


    /**
     * Tab id 3; like the shop tab, it hides the dialog entry of the floating view.
     */
    public void showMinePage(View v) {
        checkShowPage(3);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            addFragment(mineFragment);
        } else {
            switchFragment(mineFragment);
        }
        if (v instanceof MainTabView) {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_NAVIGATION_TAB, ((MainTabView) v).getText().toString());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_NAVIGATION_MY);
        }
        floatingView.requestDialogEntryHiddenMode(MainActivity.class.getName());
    }

    /**
     * Logs the click to both statistics channels, then opens the player by its implicit action;
     * any exception, such as no activity matching the action, is caught and printed so the tap has
     * no further effect.
     */
    public void gotoPlayerActivity(View v) {
        try {
            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MUSIC_PLAYER, Page.HOME);
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_MUSIC_PLAYER);
            startActivity(new Intent("com.mivaro.ailabs.soundbox.action.PLAYER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按返回键记录方式
    private long firstTime = 0;

    /**
     * Lets the fragment stack consume back first; only when nothing was handled does it call the
     * application's exit and then the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (handleFragmentGoBack()) {
            return;
        }
        HeadsetApplication.getInstance().exit();
        super.onBackPressed();
    }

    /**
     * Asks DownloadUtil for update info and follows one path. No update or an error clears the
     * force flag; no update also clears the advertised version. A server version equal to the
     * installed one ends the check. Otherwise a cached APK whose MD5 matches the server's is
     * offered for install at once, and a mismatched one is cancelled and deleted. Then on Wi-Fi
     * the APK downloads in the background; on other networks the update dialog is shown.
     */
    private void checkUpdateApk() {
        DownloadUtil.getInstance(getApplicationContext()).checkUpdateVersion(new DownloadUtil.CheckUpdateListener() {
            @Override
            public void updateInfo(final UpdateApkInfo updateApkInfo) {
                // Each level of the response is null-checked before isupdate is read; a missing
                // level takes the no-update branch.
                if (updateApkInfo != null && updateApkInfo.data != null && updateApkInfo.data.app_update != null && updateApkInfo.data.app_update.isupdate) {
                    LogUtils.debug("apk-url:" + updateApkInfo.data.app_update.update_url);
                    // The new version is posted to the UI thread for the notification manager; the
                    // dialog methods below post to the UI thread the same way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateNotificationManager.getInstance().setNewVersion(updateApkInfo.data.app_update.version_name);
                        }
                    });

                    // Version names are compared as plain strings: server "2.1.0" against
                    // installed "2.1.0" ends here, while "2.1.0" against "2.0.9" continues.
                    if (updateApkInfo.data.app_update.version_name.equals(ApkUtils.getAppVersionName(MainActivity.this, getPackageName()))) {
                        LogUtils.debug("the same version name");
                        AppUpdateNotificationManager.getInstance().setForceUpdate(false);
                        return;
                    }

                    // The force mode is kept for the later dialogs; only the non-force case clears
                    // the manager's force flag at this point.
                    mIsForceAppUpdate = DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode);
                    if (!mIsForceAppUpdate) {
                        AppUpdateNotificationManager.getInstance().setForceUpdate(false);
                    }
                    // Computed once so the install tips and the update dialog share the same
                    // reminder decision; after either is shown the reminder time and version are
                    // saved for the next decision.
                    boolean needRemindUser = DownloadUtil.needRemindAppUpdate(MainActivity.this, updateApkInfo.data.app_update.mode, updateApkInfo.data.app_update.version_name);
                    File file = new File(DownloadUtil.getApkDownloadFilePath());
                    if (file.exists()) {
                        String mCacheApkMd5 = MD5Utils.calculateFileMD5(file);
                        // The server hash is upper-cased and compared ignoring case, so a hex
                        // digest in either case matches the cached file's hash.
                        String mServerMd5 = updateApkInfo.data.app_update.md5.toUpperCase();
                        LogUtils.debug("mCacheApkMd5:" + mCacheApkMd5);
                        LogUtils.debug("  mServerMd5:" + mServerMd5);
                        if (mCacheApkMd5 != null && mCacheApkMd5.equalsIgnoreCase(mServerMd5)) {

                            if (needRemindUser) {
                                LogUtils.debug("show app install tips directly");
                                showInstallTips(updateApkInfo);

                                PreferenceUtils.saveLastAppUpdateReminderTimeAndVersion(MainActivity.this, updateApkInfo.data.app_update.version_name);
                            }
                            return;
                        } else {
                            // A cached file whose hash differs is dropped: any running download on
                            // the shared DownloadUtil is cancelled first, then the file is deleted
                            // before a new download or dialog.
                            DownloadUtil.getInstance(getApplicationContext()).cancelCall();
                            file.delete();
                        }
                    }

                    // On Wi-Fi the download runs with logging only and no dialog; the install tips
                    // can appear on a later check, when the cached file's hash then matches.
                    if (NetworkUtils.isWifiNetwork(MainActivity.this)) {
                        LogUtils.debug("download apk background under wifi");
                        DownloadUtil.getInstance(getApplicationContext()).download(updateApkInfo.data.app_update.update_url, DownloadUtil.getApkDownloadFilePath(), new DownloadUtil.OnDownloadListener() {

                            @Override
                            public void onDownloadSuccess(final String path) {
                                LogUtils.debug("onDownload apk Success path on:" + path);
                            }

                            @Override
                            public void onDownloading(int progress, float currentBytes, long totalBytes) {
                                LogUtils.debug("download progress：" + progress + "%" + ":" + "   " + FileUtils.getMBSize(currentBytes) + "/" + FileUtils.getMBSize(totalBytes) + "MB");
                            }

                            @Override
                            public void onDownloadFailed() {
                                LogUtils.debug("onDownloadFailed");
                            }
                        });
                    } else {
                        // On other networks nothing downloads yet; the update dialog is shown only
                        // if the reminder check allows it, and its actions come back through the
                        // OnUpdateApk methods below.
                        if (needRemindUser) {
                            LogUtils.debug("show update dialog in data network");
                            showUpdateDialog(updateApkInfo);

                            PreferenceUtils.saveLastAppUpdateReminderTimeAndVersion(MainActivity.this, updateApkInfo.data.app_update.version_name);
                        }
                    }
                } else {
                    AppUpdateNotificationManager.getInstance().setForceUpdate(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateNotificationManager.getInstance().setNewVersion(null);
                        }
                    });

                    LogUtils.debug("isupdate == false, no update plan");
                }
            }

            @Override
            public void updateError(String errString) {
                LogUtils.debug("updateError:" + errString);
                AppUpdateNotificationManager.getInstance().setForceUpdate(false);
            }
        });
    }

    private void showInstallTips(final UpdateApkInfo updateApkInfo) {
        // Returns early while the activity is finishing; otherwise the dialog is built on the UI
        // thread.
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String version_name = updateApkInfo.data.app_update.version_name;
                // Only one install dialog exists at a time; the old one is dismissed before the
                // field points to a new one.
                if (apkInsatllDialog != null) {
                    apkInsatllDialog.dismiss();
                }
                apkInsatllDialog = new ApkInsatllDialog(MainActivity.this, com.mivaro.aiheadset.R.style.tips_dialog);
                // In force mode the dialog cannot be dismissed by back or outside touch and is
                // marked forced; the ignore-version checkbox visibility also comes from the mode.
                apkInsatllDialog.setCanceledOnTouchOutside(!DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                apkInsatllDialog.setCancelable(!DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                apkInsatllDialog.setForceUpdate(DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                apkInsatllDialog.show();
                apkInsatllDialog.setVersionName(version_name);
                apkInsatllDialog.setDescription(updateApkInfo.data.app_update.update_log);
                apkInsatllDialog.setUrl(updateApkInfo.data.app_update.update_url);
                apkInsatllDialog.setOnApkInstallListener(new ApkInsatllDialog.OnApkInstallListener() {
                    @Override
                    public void onInstall() {
                        // In force mode exitApp runs first, then the installer is started on the
                        // cached APK path.
                        if (apkInsatllDialog.isForceUpdate()) {
                            exitApp();
                        }

                        ApkUtils.normalInstall(MainActivity.this, DownloadUtil.getApkDownloadFilePath());
                    }

                    @Override
                    public void reCheckInstallTips() {
                        // Rebuilds the same dialog from the same update info, replacing the
                        // current one.
                        showInstallTips(updateApkInfo);
                    }

                    @Override
                    public void exitAppWithoutInstall() {
                        exitApp();
                    }
                });
                apkInsatllDialog.setTitle(getString(com.mivaro.aiheadset.R.string.update_tips));
                apkInsatllDialog.setIgnoreVersionVisibility(DownloadUtil.isIgnoreCheckboxVisibleAppUpdateMode(updateApkInfo.data.app_update.mode));
            }
        });

    }

    /**
     * Built like showInstallTips but as an UpdateDialog with this activity as its OnUpdateApk
     * listener, so download, cancel, recheck and the tip dialogs are driven from its actions.
     */
    private void showUpdateDialog(final UpdateApkInfo updateApkInfo) {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String version_name = updateApkInfo.data.app_update.version_name;
                // The previous update dialog is dismissed before the field is replaced, so later
                // code always works on the newest one.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new UpdateDialog(MainActivity.this, com.mivaro.aiheadset.R.style.tips_dialog);
                dialog.setCanceledOnTouchOutside(!DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                dialog.setCancelable(!DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                dialog.setForceUpdate(DownloadUtil.isForceAppUpdateMode(updateApkInfo.data.app_update.mode));
                dialog.show();
                dialog.setVersionName(version_name);
                dialog.setDescription(updateApkInfo.data.app_update.update_log);
                dialog.setUrl(updateApkInfo.data.app_update.update_url);
                dialog.setOnUpdateListener(MainActivity.this);
                dialog.setTitle(getString(com.mivaro.aiheadset.R.string.update_tips));
                dialog.setIgnoreVersionVisibility(DownloadUtil.isIgnoreCheckboxVisibleAppUpdateMode(updateApkInfo.data.app_update.mode));
            }
        });
    }

    /**
     * Locks the update dialog against dismissal for the download and sets its progress maximum to
     * 100. Progress is posted to the UI thread with sizes in MB; success starts the installer from
     * the returned path, then dismisses the dialog and exits in force mode; failure dismisses it
     * and opens the download-fail dialog.
     */
    @Override
    public void apkDownload(String url) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMaxCount(100);
        // Read once before downloading, so the success handler uses the force mode in effect when
        // the download started.
        final boolean isForceUpdate = dialog.isForceUpdate();
        DownloadUtil.getInstance(getApplicationContext()).download(url, DownloadUtil.getApkDownloadFilePath(), new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(String path) {
                ApkUtils.normalInstall(MainActivity.this, path);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (isForceUpdate) {
                            exitApp();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress, float currentBytes, long totalBytes) {
                // The sizes are formatted before posting to the UI thread, and the same strings
                // are reused for the log line.
                final String currentSize = FileUtils.getMBSize(currentBytes);
                final String totlaSize = FileUtils.getMBSize(totalBytes);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setCurrentCount(progress);
                        dialog.setTotalUI(currentSize + "/" + totlaSize + "MB");
                    }
                });
                LogUtils.debug("download progress：" + progress + "%" + ":" + "   " + currentSize + "/" + totlaSize + "MB");
            }

            @Override
            public void onDownloadFailed() {
                LogUtils.debug("onDownloadFailed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showDownloadFailTips();
                    }
                });
            }
        });
    }

    @Override
    public void cancelCall() {
        DownloadUtil.getInstance(getApplicationContext()).cancelCall();
    }

    @Override
    public void reCheckUpdate() {
        checkUpdateApk();
    }

    /**
     * show flow data reminder dialog
     */
    @Override
    public void showFlowDataTips() {
        // Returns early while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        // Only one data-usage dialog exists at a time; the old one is dismissed before a new one
        // replaces the field.
        if (mFlowDataTipsDialog != null) {
            mFlowDataTipsDialog.dismiss();
        }
        mFlowDataTipsDialog = new FlowDataTipsDialog(MainActivity.this, com.mivaro.aiheadset.R.style.tips_dialog);
        mFlowDataTipsDialog.show();
        // Not cancelable in force mode, matching the update dialog it was opened from.
        mFlowDataTipsDialog.setCanceledOnTouchOutside(!mIsForceAppUpdate);
        mFlowDataTipsDialog.setCancelable(!mIsForceAppUpdate);
        // Confirming re-shows the update dialog and starts its download, if that dialog exists.
        mFlowDataTipsDialog.setOnComfimListener(new FlowDataTipsDialog.OnComfimListener() {
            @Override
            public void onClick() {
                if (dialog != null) {
                    dialog.show();
                    dialog.downloadApk();
                }
            }
        });
        // In force mode cancelling restarts the update check instead of letting the user skip;
        // otherwise cancel just closes.
        mFlowDataTipsDialog.setOnCancelListener(new FlowDataTipsDialog.OnCancleListener() {
            @Override
            public void onClick() {
                if (mIsForceAppUpdate) {
                    reCheckUpdate();
                }
            }
        });
    }

    /**
     * show download fail tips
     */
    @Override
    public void showDownloadFailTips() {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        // The field now points to this new dialog, which refreshNetworkStatusOnDownloadFailDialog
        // reads while it is showing.
        mDownloadFailTipsDialog = new FlowDataTipsDialog(MainActivity.this, com.mivaro.aiheadset.R.style.tips_dialog);
        // This dismiss listener and onDestroy are the two places that unregister
        // netChangeReceiver, so the receiver is removed when this dialog goes away.
        mDownloadFailTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isRegisterNetReceiver) {
                    unregisterReceiver(netChangeReceiver);
                    isRegisterNetReceiver = false;
                }
                LogUtils.debug("unregisterReceiver onDismiss showDownloadFailTips");
            }
        });
        mDownloadFailTipsDialog.show();
        mDownloadFailTipsDialog.setCanceledOnTouchOutside(!mIsForceAppUpdate);
        mDownloadFailTipsDialog.setCancelable(!mIsForceAppUpdate);
        mDownloadFailTipsDialog.setTitle(getResources().getString(com.mivaro.aiheadset.R.string.dowload_fail));
        mDownloadFailTipsDialog.setContent(getString(com.mivaro.aiheadset.R.string.dowload_fail_no_network));
        // Only when offline are connectivity changes watched; when already online no receiver is
        // registered and the dialog keeps the no-network text set above.
        if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netChangeReceiver, filter);
            isRegisterNetReceiver = true;
        }
        // Confirm re-shows the update dialog and restarts its download, the same action as in the
        // data-usage dialog.
        mDownloadFailTipsDialog.setOnComfimListener(new FlowDataTipsDialog.OnComfimListener() {
            @Override
            public void onClick() {
                if (dialog != null) {
                    dialog.show();
                    dialog.downloadApk();
                }
            }
        });
        // Same rule as the data-usage dialog: in force mode cancelling leads straight back into
        // the update check.
        mDownloadFailTipsDialog.setOnCancelListener(new FlowDataTipsDialog.OnCancleListener() {
            @Override
            public void onClick() {
                if (mIsForceAppUpdate) {
                    reCheckUpdate();
                }
            }
        });
    }

    /**
     * Acts only while the fail dialog is showing. Connected but not on Wi-Fi: the text warns about
     * the missing Wi-Fi and the button reads confirm. On Wi-Fi: the dialog is dismissed, whose
     * listener unregisters this receiver, and the update dialog restarts its download.
     * Disconnected: the no-network text and the retry button are restored.
     */
    private void refreshNetworkStatusOnDownloadFailDialog() {
        if (mDownloadFailTipsDialog != null && mDownloadFailTipsDialog.isShowing()) {
            if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                if (!NetworkUtils.isWifiNetwork(MainActivity.this)) {
                    mDownloadFailTipsDialog.setContent(getResources().getString(com.mivaro.aiheadset.R.string.dowload_fail_no_wifi));
                    mDownloadFailTipsDialog.setOkText(getResources().getString(com.mivaro.aiheadset.R.string.confirm));
                } else {
                    mDownloadFailTipsDialog.dismiss();
                    if (dialog != null) {
                        dialog.show();
                        dialog.downloadApk();
                    }
                }
            } else {
                mDownloadFailTipsDialog.setContent(getResources().getString(com.mivaro.aiheadset.R.string.dowload_fail_no_network));
                mDownloadFailTipsDialog.setOkText(getResources().getString(com.mivaro.aiheadset.R.string.retry));
            }
        }
    }


    @Override
    public void exitApp() {
        // Marks force-update on the notification manager, closes activities through AppManager,
        // then sends the exit broadcast restricted to this package so only this app's receivers
        // get it.
        AppUpdateNotificationManager.getInstance().setForceUpdate(true);
        
        AppManager.getAppManager().AppExit();
        sendBroadcast(new Intent("com.mivaro.ailabs.soundbox.action.EXIT_APP").setPackage(getPackageName()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Legacy managed-dialog hooks go to DialogManager while it exists; after onDestroy sets it
        // to null, creation falls back to the platform default.
        return mDialogManager != null ? mDialogManager.onCreateDialog(id) : super.onCreateDialog(id);

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // DialogManager prepares its own dialogs first, then the default preparation still runs
        // for every id.
        if (mDialogManager != null) {
            mDialogManager.prepareDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // DialogManager writes its state into the same bundle, and onRestoreInstanceState hands
        // that bundle back to it.
        if (mDialogManager != null) {
            mDialogManager.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mDialogManager != null) {
            mDialogManager.restoreState(savedInstanceState);
        }
    }

    public void displayProgressDialog(String message) {
        // Does nothing once onDestroy has cleared mDialogManager.
        if (mDialogManager != null) {
            mDialogManager.displayProgressDialog(message);
        }
    }

    public void hideProgressDialog() {
        if (mDialogManager != null) {
            mDialogManager.hideProgressDialog();
        }
    }

    public boolean isUserLogon() {
        // Returns the login manager's current state unchanged.
        if (SuningAuthManager.getInstance().isLogin()) {
            return true;
        }
        return false;
    }

    /**
     * Hook for a fragment added to the stack: the main tabs are hidden while the stack is
     * non-empty, the music bar is hidden for the five listed management pages, and dialog-entry
     * hidden mode is always requested. Each request is keyed by the fragment's class name, the
     * same key onFragmentSegregated uses to quit it.
     */
    @Override
    void onFragmentIntegrated(Fragment fra) {
        if (getFragmentStack().size() > 0) {
            floatingView.hideMainTabs();
        }
        if (fra instanceof EditMyMusicTagFragment ||
                fra instanceof MyFavouriteMusicManagerFragment ||
                fra instanceof MyFavouriteAudioManagerFragment ||
                fra instanceof RecentPlayedMusicManagerFragment ||
                fra instanceof RecentPlayedAudioManagerFragment) {
            floatingView.requestMusicBarHiddenMode(fra.getClass().getName());
        }
        floatingView.requestDialogEntryHiddenMode(fra.getClass().getName());
    }

    /**
     * Reverses onFragmentIntegrated with the same class-name keys; the main tabs come back only
     * when the stack is empty, so removing one of two pushed pages keeps them hidden.
     */
    @Override
    void onFragmentSegregated(Fragment fra) {
        if (getFragmentStack().size() == 0) {
            floatingView.showMainTabs();
        }
        if (fra instanceof EditMyMusicTagFragment ||
                fra instanceof MyFavouriteMusicManagerFragment ||
                fra instanceof MyFavouriteAudioManagerFragment ||
                fra instanceof RecentPlayedMusicManagerFragment ||
                fra instanceof RecentPlayedAudioManagerFragment) {
            floatingView.quitMusicBarHiddenMode(fra.getClass().getName());
        }
        floatingView.quitDialogEntryHiddenMode(fra.getClass().getName());
    }

    /**
     * Set by checkShowPage and consumed by the next back press in onKeyDown.
     */
    private boolean isChangeShowPage = false;

    /**
     * Sets isChangeShowPage when the tab id differs from the previous one, except on the very
     * first show, then records the id. Callers pass 0 smart, 1 discovery, 2 shop, 3 mine. Example:
     * first call with last id -1 gives false; discovery then mine gives true; mine again gives
     * false.
     */
    private void checkShowPage(int id) {

        if (lastShowPageId != id //标签页变化了
                && lastShowPageId != -1//有上次记录
                ) {
            isChangeShowPage = true;
        } else {
            isChangeShowPage = false;
        }
        lastShowPageId = id;
    }

    /**
     * True between onResume and onPause; onKeyDown checks it before handling back.
     */
    private boolean isFocus = false;

    /**
     * Handles press-back-twice-to-exit on a top-level page while resumed. The first back press
     * after a tab change always shows the hint toast and restarts the window. Otherwise a press
     * more than 2000 ms after the recorded one shows the toast and is consumed, and a press within
     * 2000 ms hides it and calls onBackPressed. firstTime starts at 0, so the first press is
     * always outside the window. Example: presses at 10000 and 11500 ms exit; at 10000 and 12500
     * ms the second only shows the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFocus) {
            if (firstLevelFragment()) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    long secondTime = System.currentTimeMillis();
                    if (isChangeShowPage) {
                        isChangeShowPage = false;
                        firstTime = secondTime;
                        ToastUtil.hideNullToast();
                        ToastUtil.showToast(this, "再次点击返回键退出小Biu好听", Toast.LENGTH_SHORT);
                        return true;
                    }
                    if (secondTime - firstTime > 2000) {
                        firstTime = secondTime;
                        ToastUtil.hideNullToast();
                        ToastUtil.showToast(this, "再次点击返回键退出小Biu好听", Toast.LENGTH_SHORT);
                        return true;
                    } else {
                        ToastUtil.hideNullToast();
                        onBackPressed();
                    }
                }
            }
        }
        // Other keys, repeats and the exit case all reach the default handling here.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Registers the three receivers that onDestroy unregisters, each listening for its own single
     * action.
     */
    private void initReceiver() {
        nReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.ailabs.soundbox.action.RECEIVER_NOTIFICATION");
        registerAppReceiver(nReceiver, intentFilter);

        packageNameReceiver = new PackageNameReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.mivaro.ailabs.soundbox.action.RECEIVER_PACKAGENAME");
        registerAppReceiver(packageNameReceiver, intentFilter1);

        uploadPersonalizedDataReceiver = new UploadPersonalizedDataReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.mivaro.ailabs.soundbox.action.ACTION_UPLOAD_PERSON_DATA");
        registerAppReceiver(uploadPersonalizedDataReceiver, intentFilter2);
    }

    /**
     * On Android 13 and later receivers are registered as not exported, so broadcasts from other
     * apps don't reach them; earlier versions use the two-argument call, where that flag does not
     * exist.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Relays notification text to speech only for packages enabled in openPackageList: the "text"
     * extra is read only for an enabled package, and a non-empty text is logged as a statistic and
     * sent as "tts_text" to the speech service action in this package.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String text = "";
            if (action.equals("com.mivaro.ailabs.soundbox.action.RECEIVER_NOTIFICATION")) {
                // Logs every enabled package on each broadcast, to show the list in effect when
                // the message arrived.
                for (int i = 0; i < openPackageList.size(); i++) {
                    Log.i("msgrelay", "接收消息时，已经打开开关的app openPackageList: " + openPackageList.get(i));
                }
                String packageName = intent.getStringExtra("packageName");
                if (openPackageList.contains(packageName)) {
                    text = intent.getStringExtra("text");
                }
                Log.i("msgrelay", "接收广播， text: " + text);
                if (!TextUtils.isEmpty(text)) {
                    UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.PLAY_MESSAGE_BROADCAST);
                    Intent intent1 = new Intent("com.mivaro.ailabs.soundbox.action.PLAY_TTS");
                    intent1.setPackage(getPackageName());
                    intent1.putExtra("tts_text", text);
                    startService(intent1);
                }
            }
        }
    }

    /**
     * Keeps openPackageList in step with the per-app switches: state_open adds the package once,
     * so duplicates never build up, and state_close removes it when present. An empty package name
     * or state, or any other state value, leaves the list alone; the list is persisted only in
     * onStop.
     */
    class PackageNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.mivaro.ailabs.soundbox.action.RECEIVER_PACKAGENAME")) {
                String packageName = intent.getStringExtra("packageName");
                String state = intent.getStringExtra("state");
                LogUtils.debug("=============packageName: " + packageName + ",   state: " + state);
                //state_open,  state_close
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(state)) {
                    if (state.equals(STATE_OPEN)) {
                        if (!openPackageList.contains(packageName)) {
                            openPackageList.add(packageName);
                        }
                    } else if (state.equals(STATE_CLOSE)) {
                        for (int i = 0; i < openPackageList.size(); i++) {
                            if (packageName.equals(openPackageList.get(i))) {
                                openPackageList.remove(packageName);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the shared PermissionsUtils instance together with this
        // activity.
        PermissionsUtils.getInstance().
                onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Turns the binder into the player's AIDL interface and registers mediaStatusListener; a
     * RemoteException during registration is only printed, leaving the listener unregistered. On
     * disconnect only the reference is dropped, so onDestroy skips unregistering but still
     * unbinds.
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaController = IMediaController.Stub.asInterface(service);
            if (mediaController != null) {
                try {
                    mediaController.registerPlayStatusListener(mediaStatusListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaController = null;
        }
    };

    /**
     * Static and holding the activity weakly, so the remote player's reference to this listener
     * does not keep a destroyed activity alive; errors arriving after the activity is collected
     * are ignored.
     */
    private static class MyMediaStatusListener extends MediaStatusListenerStub {

        private WeakReference<MainActivity> reference;

        /**
         * Each dialog is built once on its first matching error and shown again for later ones;
         * other error codes show nothing.
         */
        private Dialog bindDialog;
        private Dialog networkDialog;

        public MyMediaStatusListener(MainActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void onError(final int errorCode) throws RemoteException {
            MainActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            // 2307: QQ Music bind error, 107: QQ Music network error
            if (errorCode == ErrorCode.ERROR_QQ_BIND_FALSE) {
                // onError may arrive off the main thread, so the dialog is built and shown on the
                // UI thread; its button opens the external music app's background-running
                // permission settings.
                activity.runOnUiThread(() -> {
                    if (bindDialog == null) {
                        bindDialog = new CommonAlertDialog.Builder(activity)
                                .setIconImage(com.mivaro.aiheadset.R.mipmap.bg_vui_aamusic)
                                .setTitle(com.mivaro.aiheadset.R.string.app_name_qqmusic)
                                .setMessage(com.mivaro.aiheadset.R.string.qq_bind_error_tip)
                                .setPositiveButton(com.mivaro.aiheadset.R.string.open_qq_music_setting, (dlg, which) -> ApkUtils.openBackgroundRunningPermissionSettings(activity, "com.tencent.qqmusic"))
                                .create();
                    }
                    bindDialog.show();
                });
            } else if (errorCode == 107) {
                // The network error dialog's button launches the external music app itself instead
                // of a settings page.
                activity.runOnUiThread(() -> {
                    if (networkDialog == null) {
                        networkDialog = new CommonAlertDialog.Builder(activity)
                                .setIconImage(com.mivaro.aiheadset.R.mipmap.bg_vui_aamusic)
                                .setTitle(com.mivaro.aiheadset.R.string.app_name_qqmusic)
                                .setMessage(com.mivaro.aiheadset.R.string.qq_net_error_tip)
                                .setPositiveButton(com.mivaro.aiheadset.R.string.open_qq_music_setting, (dlg, which) -> ApkUtils.startPackage(activity, "com.tencent.qqmusic"))
                                .create();
                    }
                    networkDialog.show();
                });
            }
        }
    }

    /**
     * Hooks for subclasses to supply sound-box tab fragments; returning null here makes the
     * sound-box branches add nothing and leave their field null, so the next show tries the hook
     * again.
     */
    protected Fragment getSoundBoxDiscoveryFragment() {
        return null;
    }

    protected Fragment getSoundBoxSmartFragment() {
        return null;
    }

    /**
     * After the default handling, only request code 909 is forwarded, and only to the smart tab's
     * fragment once it has been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 909) {
            if (smartFragment != null) {
                smartFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
