/*
 * Runs the main headset page: it builds the layout, fills banners, music tags, voice commands and
 * skills from a page template, and shows the current cloud-bound Bluetooth device. Content is
 * loaded from local storage right after the view is built. It is replaced by a network copy once
 * internet and a token are both present, and each load is kept only if its template has a newer
 * update time. Bluetooth, internet, token, logout and sticky current-device callbacks feed
 * updateDeviceInfo, updateBanners and updateUI. Two bound services play music and turn a music-tag
 * command into an audio list. Registrations made in onCreateView are undone in onDestroyView, and
 * services bound in onActivityCreated are unbound in onDestroy.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IMusicContentResolver;
import com.mivaro.aiheadset.recognition.MusicContentResolverCallback;
import com.mivaro.aiheadset.utils.ApkUtils;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.ConnectionStatusView;
import com.mivaro.aiheadset.widget.HorizontalScrollbarView;
import com.mivaro.aiheadset.widget.MainBannerView;
import com.mivaro.aiheadset.widget.MainSkillListView;
import com.mivaro.aiheadset.widget.MainTitleSelectDeviceView;
import com.mivaro.aiheadset.widget.MainVoiceCommandListView;
import com.mivaro.aiheadset.widget.MoreFuncPopupWindow;
import com.mivaro.aiheadset.widget.MusicTagListView;
import com.mivaro.aiheadset.widget.NormalDeviceInfoView;
import com.mivaro.aiheadset.widget.ShadowImageView;
import com.mivaro.aiheadset.widget.TWSDeviceInfoView;
import com.mivaro.aiheadset.widget.TouchEventFrameLayout;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.security.TokenManager;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.mainpage.MainBanner;
import com.mivaro.cloud.templete.mainpage.MainPageTemplate;
import com.mivaro.cloud.templete.mainpage.MusicTag;
import com.mivaro.cloud.templete.mainpage.MusicTagManager;
import com.mivaro.cloud.templete.skill.Skill;
import com.mivaro.device.IDevice;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for its own child widgets, the internet checker, the token manager
 * and the touch-processing root layout, so most methods here are entry points that other
 * components call.
 */
public class SmartFragment extends SimpleIntegratedFragment
        implements InternetChecker.InternetStatusListener,
        MainSkillListView.SkillListener,
        MainTitleSelectDeviceView.OnMainTitleAddDeviceClickListener,
        MoreFuncPopupWindow.OnMoreFuncClickListener,
        MusicTagListView.OnItemClickListener,
        TouchEventFrameLayout.ITouchEventProcessor,
        TokenManager.TokenListener {

    /**
     * Inflated root; all stub lookups go through it, and it asks this fragment via
     * onInterceptTouchEvent and onTouchEvent how to handle touches.
     */
    private TouchEventFrameLayout rootView;
    private View failedLayout;
    private ImageView moreFuncIv;
    private MoreFuncPopupWindow moreFuncPopupWindow;
    private View popupWindowAnchor;
    /**
     * True means the next tap on the more-func icon may open the popup; showMoreFunc sets it false
     * when opening, and onPopupWindowDismiss sets it back only 500 ms after a dismiss if the popup
     * was not reopened.
     */
    private boolean isPopupWindowDismissed = true;
    /**
     * Template currently on screen, null until the first successful load; its update time gates
     * replacements, and its data source drives touch interception and the failure layout.
     */
    private MainPageTemplate mainPageTemplate;
    private static final int REQUEST_CODE_ADD_DEVICE = 1;
    private static final int REQUEST_CODE_NOTIFICATION_SETTING = 2;

    /**
     * Keep-alive hint group whose visibility follows a stored preference read in onCreateView.
     */
    private Group whiteListGroup;
    private Group deviceViewGroup;
    private MainBannerView mBannerView;
    private ShadowImageView mainCardIv;
    /**
     * Whichever of the normal or TWS device views is currently shown, null until a device arrives;
     * updateBanners reads its visibility to choose a banner slot.
     */
    private ConnectionStatusView mDeviceInfoView;//收藏显示的耳机信息
    private ConnectionStatusView normalDeviceInfoView;
    private ConnectionStatusView twsDeviceInfoView;

    /**
     * Registered for the logout action; it cancels any new-device dialog and refreshes the music
     * tags, which fall back to the template's tags when the user is not logged in.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (newDeviceDialog != null)
                newDeviceDialog.cancel();
            updateUI();
        }
    };

    private BluetoothStatusListener mBluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onNewDeviceConnected(BluetoothDevice bluetoothDevice) {
            (new NullPointerException("New device track ")).printStackTrace();
            if (getActivity() != null) {
                if (newDeviceDialog != null) {
                    newDeviceDialog.cancel();
                }
                //判断是否需要通知
                if (bluetoothDevice != null && BluetoothUtils.isIsNeedNotifyNewDevice()) {
                    newDeviceDialog = BluetoothUtils.showNewDeviceDialog(getActivity(), bluetoothDevice, (dialogInterface, i) -> {
                        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.ADD_NEW_DEVICE");
                        intent.setPackage(getContext().getPackageName());
                        intent.putExtra("device", bluetoothDevice);
                        startActivity(intent);
                    });
                }
            }
        }

        @Override//蓝牙连接状态
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus,
                                             @NonNull BluetoothStatus newStatus,
                                             @Nullable BluetoothDevice bluetoothDevice) {
            LogUtils.debug("onBluetoothStatusChanged " + oldStatus + " ----> " + newStatus);
            // Only connected or connecting states with a device whose address is cloud-bound
            // update the device card; every other state is ignored, so a disconnect does not hide
            // the card here.
            switch (newStatus) {
                case CONNECTED:
                case CONNECTING:
                    if (bluetoothDevice != null) {
                        CloudBoundedDeviceInfo deviceInfo = CloudBoundedDeviceManager.getInstance().
                                getCloudBoundedDevice(bluetoothDevice.getAddress());
                        if (deviceInfo != null) {
                            updateDeviceInfo(deviceInfo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled asynchronously once the player service binds; null before that and after a
     * disconnect, so every caller checks it first.
     */
    private IMediaController mediaController;
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaController = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mediaController = null;
        }
    };
    /**
     * At most one new-device dialog is kept: each new show cancels the previous one, and onResume
     * cancels and clears it.
     */
    Dialog newDeviceDialog;
    private IMusicContentResolver musicContentResolver;
    private ServiceConnection musicResolverConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // A direct cast, not Stub.asInterface, so this only works when the service hands back
            // a binder object that itself implements the interface, as in the same process.
            musicContentResolver = (IMusicContentResolver) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicContentResolver = null;
        }
    };

    /**
     * Receives the resolver's answer for a tag command queued by queryMusic and either plays the
     * list or explains why nothing plays.
     */
    private MusicContentResolverCallback musicContentResolverCallback = new MusicContentResolverCallback() {
        @Override
        public void onSuccess(String text, AudioList audioList) {
            LogUtils.debug("Query music by " + text + " success.");
            // A null or empty result is treated like offline content and only shows a toast.
            if (audioList == null || audioList.size() == 0) {
                ToastUtil.showToast(getContext(), R.string.main_content_offline);
            } else {
                // Only the first item's type decides whether the player app must be checked; if
                // that app is missing or needs updating, an install or update dialog opens and
                // nothing plays.
                if (audioList.get(0).getType() == AudioType.TYPE_MUSIC) {
                    //播放音乐时先判断QQ音乐是否安装
                    if (!ApkUtils.isAppInstalled(getContext(), "com.tencent.qqmusic")) {
                        //未安装
                        showDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                        return;
                    } else {
                        //判断QQ音乐是否需要更新
                        if (!ApkUtils.isQQMusicAppInstalled(getContext(), "com.tencent.qqmusic")) {
                            showDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                            return;
                        }
                    }
                }
                // If the player service has not bound yet, the result is dropped without feedback.
                if (mediaController != null) {
                    try {
                        mediaController.playAudioList(audioList, 0);
                        // Example: a 3-item list while the loop mode is SINGLE switches to LIST so
                        // playback moves past the first track; a 1-item list leaves the mode as it
                        // is.
                        if (audioList.size() > 1 && mediaController.getCurrLoopModeIndex() == LoopMode.SINGLE.ordinal()) {
                            //自动设置为列表循环模式
                            mediaController.setLoopMode(LoopMode.LIST.ordinal());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onFailed(String text, int errorCode, @Nullable String errorMessage) {
            LogUtils.warn("Query music by " + text + " failed with error(" + errorCode + "): " + errorMessage);
            // Every failure code except 6 shows the offline toast; code 6 is only logged.
            if (errorCode != 6) {
                ToastUtil.showToast(getContext(), R.string.main_content_offline);
            }
        }
    };
    private MusicTagListView musicTagLv;
    private MainVoiceCommandListView voiceCommandListView;
    private MainSkillListView mainSkillListView;
    private MainTitleSelectDeviceView mainTitleSelectDeviceView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseLightStatusBar(false);
        LogUtils.debug("SmartFragment is created");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("SmartFragment is created view");
        // The root is a TouchEventFrameLayout, and registering this fragment as its processor
        // routes touch decisions to onInterceptTouchEvent and onTouchEvent.
        rootView = (TouchEventFrameLayout) inflater.inflate(R.layout.fragment_main, container, false);
        rootView.setTouchEventProcessor(this);

        moreFuncIv = rootView.findViewById(R.id.iv_main_title_more_func);
        moreFuncIv.setOnClickListener(v -> showMoreFunc());
        whiteListGroup = rootView.findViewById(R.id.group_main_keep_alive);
        deviceViewGroup = rootView.findViewById(R.id.group_main_device_view);
        mainCardIv = rootView.findViewById(R.id.siv_main_top_card_bg);
        // The hint stays visible while the preference is true; closing it writes false, so it
        // stays hidden on every later view creation.
        boolean isShow = PreferenceUtils.getWhiteList(getContext());
        if (isShow) {
            whiteListGroup.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iv_keep_app_alive_close).setOnClickListener(v -> {
                whiteListGroup.setVisibility(View.GONE);
                PreferenceUtils.setWhiteList(getContext(), false);
            });
        } else {
            whiteListGroup.setVisibility(View.GONE);
        }
        // The popup is dropped down from the more-func icon.
        popupWindowAnchor = moreFuncIv;

        musicTagLv = rootView.findViewById(R.id.mtlv_main_music_tags);
        musicTagLv.setOnItemClickListener(this);
        musicTagLv.setIndicator((HorizontalScrollbarView) rootView.findViewById(R.id.iv_main_music_tags_indicator));

        voiceCommandListView = rootView.findViewById(R.id.mvclv_voice_command);
        mainSkillListView = rootView.findViewById(R.id.mslv_skills);
        mainSkillListView.setSkillListener(this);
        mainTitleSelectDeviceView = rootView.findViewById(R.id.mtsdv_headset_smart);
        mainTitleSelectDeviceView.setOnMainTitleAddDeviceClickListener(this);

        // One popup per view; onPause dismisses it and its dismiss listener drives the reopen
        // guard.
        moreFuncPopupWindow = new MoreFuncPopupWindow(inflater.getContext());
        moreFuncPopupWindow.setOnDismissListener(() -> onPopupWindowDismiss());
        moreFuncPopupWindow.setOnMoreFuncClickListener(this);
        // These four registrations are matched one for one by onDestroyView.
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(mBluetoothStatusListener);
        InternetChecker.getInstance().registerInternetStatusListener(this);
        TokenManager.getInstance().registerTokenListener(this);
        getContext().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        // Posted with zero delay, so the local load and the tag refresh run on a later main-loop
        // pass, after onCreateView has returned the view.
        rootView.postDelayed(() -> {
            updatePageDataFromLocal();
            updateUI();
        }, 0);
        // Registered last because the device event is sticky and may be delivered during this
        // call; deviceViewGroup and the other views it touches must already be looked up.
        EventBusUtils.register(this);
        return rootView;
    }


    /**
     * The ViewStub is inflated on the first call only; after inflation the stub id no longer
     * resolves, so the cached field is what later calls rely on. A click opens device settings
     * with the shown device info, and fast repeat clicks are ignored.
     */
    private ConnectionStatusView getNormalDeviceInfoView() {
        if (normalDeviceInfoView == null) {
            normalDeviceInfoView = ((NormalDeviceInfoView) ((ViewStub) rootView.findViewById(R.id.div_main_normal)).inflate());
            normalDeviceInfoView.setOnClickListener(v -> {
                if (ButtonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_EARPHONE_SET);
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_SETTINGS");
                intent.putExtra("device_info", normalDeviceInfoView.getDeviceInfo());
                getContext().startActivity(intent);
            });
        }
        return normalDeviceInfoView;
    }

    /**
     * Same lazy inflation and settings click as the normal view, but for TWS models.
     */
    private ConnectionStatusView getTwsDeviceInfoView() {
        if (twsDeviceInfoView == null) {
            twsDeviceInfoView = ((TWSDeviceInfoView) ((ViewStub) rootView.findViewById(R.id.div_main_tws)).inflate());
            twsDeviceInfoView.setOnClickListener(v -> {
                if (ButtonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_EARPHONE_SET);
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_SETTINGS");
                intent.putExtra("device_info", twsDeviceInfoView.getDeviceInfo());
                getContext().startActivity(intent);
            });
        }
        return twsDeviceInfoView;
    }

    /**
     * Two banner slots: bannerView1 is used while no device card is visible and bannerView2 while
     * one is, each inflated from its own stub on first use.
     */
    private MainBannerView bannerView1 = null;
    private MainBannerView bannerView2 = null;

    private MainBannerView getMainBannerView() {
        if (bannerView1 == null) {
            bannerView1 = ((MainBannerView) ((ViewStub) rootView.findViewById(R.id.iv_main_banner)).inflate());
        }
        return bannerView1;
    }

    private MainBannerView getMainBannerView2() {
        if (bannerView2 == null) {
            bannerView2 = ((MainBannerView) ((ViewStub) rootView.findViewById(R.id.iv_main_banner2)).inflate());
        }
        return bannerView2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");

        // On API 23 and up, both top spacers are sized to the status bar height so content sits
        // below the transparent status bar.
        if (getView() != null && getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 顶部占位高度设置为状态栏高度
                ViewWrapper wrapper = new ViewWrapper(getView().findViewById(R.id.space_main_top));
                wrapper.setHeight(WindowUtils.getStatusBarHeight(getActivity()));
                ViewWrapper wrapper2 = new ViewWrapper(getView().findViewById(R.id.space_main_top2));
                wrapper2.setHeight(WindowUtils.getStatusBarHeight(getActivity()));
            }
        }
        // Both services are bound by action, limited to this app's package; BIND_AUTO_CREATE
        // creates them if needed, and the connections fill mediaController and
        // musicContentResolver later.
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            getActivity().bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE);
            Intent resolverIntent = new Intent("com.mivaro.ailabs.soundbox.action.MUSIC_CONTENT_RESOLVER");
            resolverIntent.setPackage(getActivity().getPackageName());
            getActivity().bindService(resolverIntent, musicResolverConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // On each switch to visible, the status bar is made transparent, the tags are refreshed
        // and a connected but unbound device is looked for.
        if (visible) {
            WindowUtils.setStatusBarTransparent(getActivity().getWindow());
            updateUI();
            checkNewDevice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("SmartFragment is resumed");
        // Any pending new-device dialog is dropped on resume; checkNewDevice may show a fresh one
        // when the page becomes visible.
        if (newDeviceDialog != null) {
            newDeviceDialog.cancel();
            newDeviceDialog = null;
        }
        if (isVisible()) {
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("SmartFragment is paused");
        // Dismissed so the popup does not stay over a paused page.
        moreFuncPopupWindow.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations from onCreateView in the same view lifetime, so a recreated
        // view registers again without duplicates.
        EventBusUtils.unregister(this);
        getContext().unregisterReceiver(logoutReceiver);
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
        TokenManager.getInstance().unregisterTokenListener(this);

        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(mBluetoothStatusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("SmartFragment is destroyed");
        // Services are unbound only while an activity is attached, mirroring the bind in
        // onActivityCreated.
        if (getActivity() != null) {
            getActivity().unbindService(musicServiceConnection);
            getActivity().unbindService(musicResolverConnection);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult " + requestCode + ", " + resultCode);
        // Request codes 1 and 2 come from the login requests in onAddDeviceClick and
        // onNotificationSettingClick; a successful login resumes the action the user first chose.
        switch (requestCode) {
            case REQUEST_CODE_ADD_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    gotoAddDevice();
                }
                break;
            case REQUEST_CODE_NOTIFICATION_SETTING:
                if (resultCode == Activity.RESULT_OK) {
                    // The bound-device list is refreshed first because it may have changed after
                    // login: at least one device opens notification settings, and no device or a
                    // failed refresh opens add-device.
                    CloudBoundedDeviceManager.getInstance().updateCloudBoundedDevices(new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                        @Override
                        public void onSuccess() {
                            if (CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 0) {
                                gotoNotificationSetting();
                            } else {
                                gotoAddDevice();
                            }
                        }

                        @Override
                        public void onFailed() {
                            gotoAddDevice();
                        }
                    });

                }
                break;
            // This code is passed on to the current device view, if one exists.
            case 909:
                if (mDeviceInfoView != null) {
                    mDeviceInfoView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                // do nothing.
        }
    }

    //网络状态监听
    @Override
    public void onInternetAvailable() {
        // Fetches from the network only when the shown template is not already from the network
        // and a token exists. Example: template from ASSETS with a token leads to a fetch;
        // template from NETWORK or an empty token leads to no fetch.
        boolean isNetworkChanged = !((mainPageTemplate != null && mainPageTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK)
                || TextUtils.isEmpty(TokenManager.getInstance().getToken()));
        if (isNetworkChanged) {
            updatePageDataFromNetwork();
        }
    }

    /**
     * No action: the current content stays on screen when the connection drops.
     */
    @Override
    public void onInternetUnavailable() {

    }

    @Override
    public void onTokenUpdated(String accessToken, Date expiresTime) {
        // Same rule as onInternetAvailable, but it tests the token passed in rather than the
        // stored one.
        boolean isNetworkAvailable = !((mainPageTemplate != null && mainPageTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK)
                || TextUtils.isEmpty(accessToken));
        if (isNetworkAvailable) {
            updatePageDataFromNetwork();
        }
    }

    private void updatePageDataFromLocal() {
        // Loads the main-page template from local storage and applies it to banners, tags, voice
        // commands and skills.
        PageTemplateManager.getInstance().loadLocalPageTemplate(PageTemplateManager.Page.MAIN_PAGE, new PageTemplateManager.LoadPageTemplateCallback() {
            @Override
            public void onSuccess(PageTemplate pageTemplate) {
                //比较数据的版本
                if (mainPageTemplate != null && mainPageTemplate.getUpdateTime() >= pageTemplate.getUpdateTime()) {
                    return;
                }
                mainPageTemplate = new MainPageTemplate(pageTemplate);
                updateBanners();
                // The tag list is set and shown only when the module exists; otherwise its
                // visibility is left unchanged.
                if (mainPageTemplate.getMusicTagModule() != null) {
                    musicTagLv.setVisibility(View.VISIBLE);
                    musicTagLv.setMusicTags(mainPageTemplate.getMusicTagModule().getMusicTags());
                }
                voiceCommandListView.setData(mainPageTemplate.getRecommendVoiceCommandModule());
                mainSkillListView.setData(mainPageTemplate.getRecommendSkillModule());
                setUseLightStatusBar(false);
                // A template read from bundled assets while offline brings up the no-network
                // layout.
                if (mainPageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS) {
                    // 断网情况
                    if (!InternetChecker.getInstance().isInternetAvailable()) {
                        showFailed(false);
                    }
                }

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void updatePageDataFromNetwork() {
        // Loads the main-page template from the network and, if it is newer, applies it and hides
        // any failure layout.
        PageTemplateManager.getInstance().loadPageTemplateFromNetwork(PageTemplateManager.Page.MAIN_PAGE, new PageTemplateManager.LoadPageTemplateCallback() {
            @Override
            public void onSuccess(PageTemplate pageTemplate) {
                //比较数据的版本
                if (mainPageTemplate != null && mainPageTemplate.getUpdateTime() >= pageTemplate.getUpdateTime()) {
                    return;
                }
                mainPageTemplate = new MainPageTemplate(pageTemplate);
                // Forced so the new template's tags replace the current list; updateMusicTags then
                // reloads the user's own tags when logged in and online.
                updateMusicTags(true);
                voiceCommandListView.setData(mainPageTemplate.getRecommendVoiceCommandModule());
                mainSkillListView.setData(mainPageTemplate.getRecommendSkillModule());

                updateBanners();
                if (failedLayout != null) {
                    failedLayout.setVisibility(View.GONE);
                }
                setUseLightStatusBar(false);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure is shown only while the displayed data comes from assets; otherwise
                // the existing local or network content stays. False means the no-network layout
                // and true means the load-failed layout.
                if (mainPageTemplate != null && mainPageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS) {
                    // 判断是否断网
                    showFailed(InternetChecker.getInstance().isInternetAvailable());
                }
            }
        });
    }

    /**
     * A true argument means internet is available and the load itself failed; false shows the
     * no-network variant.
     */
    private void showFailed(boolean result) {
        setUseLightStatusBar(true);
        if (failedLayout == null) {
            // Inflated once from its stub and then reused.
            failedLayout = ((ViewStub) rootView.findViewById(R.id.rl_no_content)).inflate();
        }
        failedLayout.setVisibility(View.VISIBLE);
        // Retry hides the layout and fetches from the network again; the listener is reset on
        // every call.
        failedLayout.findViewById(R.id.tv_suggest_action).setOnClickListener(view -> {
            failedLayout.setVisibility(View.GONE);
            updatePageDataFromNetwork();
        });
        // 判断是否断网
        if (!result) {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.no_network);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.no_network_suggest);
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_content);
            ((TextView) rootView.findViewById(R.id.tv_no_content_tips)).setText(R.string.load_data_fail);
            ((TextView) rootView.findViewById(R.id.tv_no_content_suggest)).setText(R.string.load_data_fail_suggest);
        }
    }


    @Override
    public void onMusicTagClick(MusicTag musicTag) {
        // The click is logged first, then the tag is rejected if there is no network or it is
        // offline, and otherwise its command is resolved into music.
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_QUICK_AUDIO, musicTag.getTitle());
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), R.string.no_net);
        } else if (!musicTag.isOnline()) {
            ToastUtil.showToast(getContext(), R.string.main_content_offline);
        } else {
            queryMusic(musicTag.getCmd());
        }
    }

    @Override
    public void onEditButtonClick() {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_EDIT_QUICK_AUDIO);
        // Opens the tag editor with the template's current music tags.
        jumpToFragment(EditMyMusicTagFragment.newInstance(mainPageTemplate.getMusicTagModule().getMusicTags()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 失败布局显示时不拦截触摸事件
        if (failedLayout == null || failedLayout.getVisibility() != View.VISIBLE) {
            // 尚无数据或数据来自本地文件时拦截
            return mainPageTemplate == null || mainPageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS;
        }
        return false;
    }

    @Override
    public void onSkillSelected(Skill skill) {
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_RECOMMEND_SKILL, skill.getTitle());
        jumpToFragment(SkillDetailFragment.newInstance(skill.getResId()));
    }

    @Override
    public void onMoreSkillClick(int fixedSkillType) {
        jumpToFragment(SkillListFragment.newInstance(fixedSkillType));
    }

    /**
     * Only refreshes the music tags, without forcing a reload from the template.
     */
    private void updateUI() {
        updateMusicTags(false);
    }

    private void updateBanners() {
        // Slot 1 is the default; a visible device card moves banners to slot 0, which uses the
        // second banner view and keeps the card background image visible.
        int indexOfBannerView = 1;
        //如果收藏现实，就切换到二号位
        if (mDeviceInfoView != null && mDeviceInfoView.getVisibility() == View.VISIBLE) {
            indexOfBannerView = 0;
        }
        if (mainPageTemplate != null && mainPageTemplate.getMainBannerModule() != null) {
            List<MainBanner> mainBanners = mainPageTemplate.getMainBannerModule().getMainBanners();
            // An empty banner list falls through to the hiding branch below.
            if (mainBanners.size() > 0) {
                MainBannerView old = mBannerView;
                if (indexOfBannerView != 0) {
                    mBannerView = getMainBannerView();
                    mainCardIv.setVisibility(View.INVISIBLE);
                } else {
                    mBannerView = getMainBannerView2();
                    mainCardIv.setVisibility(View.VISIBLE);
                }
                mBannerView.setVisibility(View.VISIBLE);
                // When the slot changes, the previously used banner view is hidden so only one
                // shows.
                if (old != null && old != mBannerView) {
                    old.setVisibility(View.GONE);
                }
                mBannerView.setMainBanners(mainBanners);
                return;
            }
        }
        // With no banners, the active banner view is hidden and the card background image is shown
        // instead.
        if (mBannerView != null) {
            mainCardIv.setVisibility(View.VISIBLE);
            mBannerView.setVisibility(View.GONE);
        }
    }

    private void updateMusicTags(boolean forceUpdate) {
        // The list is reset from the template when it is empty, when forced, when logged out or
        // when offline; a logged-in, online user with tags already shown keeps them.
        if (musicTagLv.getMusicTags() == null || musicTagLv.getMusicTags().size() == 0 || forceUpdate
                || !SuningAuthManager.getInstance().isLogin()
                || !InternetChecker.getInstance().isInternetAvailable()) {
            if (mainPageTemplate != null && mainPageTemplate.getMusicTagModule() != null) {
                List<MusicTag> musicTags = mainPageTemplate.getMusicTagModule().getMusicTags();
                if (musicTags != null && musicTags.size() > 0) {
                    // Sorts the template's list in place using MusicTag's natural ordering before
                    // showing it.
                    Collections.sort(musicTags);
                    musicTagLv.setMusicTags(musicTags);
                    musicTagLv.setVisibility(View.VISIBLE);
                } else {
                    musicTagLv.setVisibility(View.GONE);
                }
            } else {
                musicTagLv.setVisibility(View.GONE);
            }
        }
        // When logged in and online, the user's own tags are fetched; a non-empty result replaces
        // the list, and an empty result or a failure leaves it unchanged.
        if (SuningAuthManager.getInstance().isLogin() && InternetChecker.getInstance().isInternetAvailable()) {
            MusicTagManager.getInstance().loadMyMusicTags(new MusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> musicTags) {
                    //更新音乐列表
                    if (musicTags != null && musicTags.size() > 0) {
                        Collections.sort(musicTags);
                        musicTagLv.setMusicTags(musicTags);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                }
            });
        }

    }

    /**
     * Sticky and on the main thread, so it also receives the latest device event at registration
     * time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        // Only a Bluetooth device that is a CloudBoundedDeviceInfo shows the device group; a null
        // or other device hides it. Both branches then recompute banner placement.
        if (event.getCurrentDevice() != null
                && event.getCurrentDevice().getDeviceCategory() == IDevice.DeviceCategory.BLUETOOTH
                && event.getCurrentDevice() instanceof CloudBoundedDeviceInfo) {
            deviceViewGroup.setVisibility(View.VISIBLE);
            updateDeviceInfo((CloudBoundedDeviceInfo) event.getCurrentDevice());
            updateBanners();
        } else {
            deviceViewGroup.setVisibility(View.GONE);
            updateBanners();
        }
    }

    private void checkNewDevice() {
        // Posted so it runs after the current frame work. It needs a logged-in user outside
        // sound-box mode: a connected device not yet cloud-bound gets the new-device dialog
        // through the listener, and otherwise an open dialog is cancelled.
        rootView.post(() -> {
            if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity()) && !AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                BluetoothDevice deviceNotCloundBounded = BluetoothUtils.getDeviceNotCloundBounded();
                if (deviceNotCloundBounded != null) {
                    mBluetoothStatusListener.onNewDeviceConnected(deviceNotCloundBounded);
                } else if (newDeviceDialog != null) {
                    newDeviceDialog.cancel();
                }
            }
        });
    }

    /**
     * 更新显示的设备信息
     *
     * @param deviceInfo 云端绑定的设备信息
     */

    final void updateDeviceInfo(CloudBoundedDeviceInfo deviceInfo) {
        // Picks the TWS or normal view by model, inflating it on first use, and hides the previous
        // view if the type changed.
        ConnectionStatusView old = mDeviceInfoView;
        if (BluetoothUtils.isTws(deviceInfo.getDeviceModel())) {
            mDeviceInfoView = getTwsDeviceInfoView();
        } else {
            mDeviceInfoView = getNormalDeviceInfoView();
        }
        mDeviceInfoView.setDeviceInfo(deviceInfo);
        if (mDeviceInfoView != old && old != null) {
            old.setVisibility(View.GONE);
        }
        mDeviceInfoView.setVisibility(View.VISIBLE);
        // The more-func icon is hidden for the BT_SOUNDBOX device type and shown for every other
        // type.
        if (BluetoothUtils.getDeviceType(deviceInfo.getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            moreFuncIv.setVisibility(View.GONE);
        } else {
            moreFuncIv.setVisibility(View.VISIBLE);
        }
    }

    private void gotoAddDevice() {
        // Both navigation helpers start implicit actions with no package set.
        startActivity(new Intent("com.mivaro.ailabs.soundbox.action.SELECT_HEADSET_MODEL"));
    }

    private void gotoNotificationSetting() {
        startActivity(new Intent("com.mivaro.ailabs.soundbox.action.NOTIFICATION_SET"));
    }

    private void onPopupWindowDismiss() {
        // Waits 500 ms before re-allowing an open, and only if the popup is still closed then.
        moreFuncIv.postDelayed(() -> {
            if (!moreFuncPopupWindow.isShowing()) {
                isPopupWindowDismissed = true;
            }
        }, 500);
    }

    private void showMoreFunc() {
        // While the flag is false, a tap only resyncs it. Example: a tap on the icon dismisses the
        // popup as an outside touch, this handler sees the flag false with the popup closed, sets
        // it true and does not reopen; the next tap opens the popup.
        if (!isPopupWindowDismissed) {
            // popup弹出过程中再次点击的情况
            isPopupWindowDismissed = !moreFuncPopupWindow.isShowing();
        } else if (!moreFuncPopupWindow.isShowing()) {
            // Dropped down from the icon, shifted left by the dp_120 dimension.
            moreFuncPopupWindow.showAsDropDown(popupWindowAnchor, -getResources().getDimensionPixelOffset(R.dimen.dp_120), 0);
            isPopupWindowDismissed = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private void queryMusic(String cmd) {
        LogUtils.debug("Query music by text:" + cmd);
        // If the resolver service has not bound yet, the query is dropped without feedback.
        if (musicContentResolver != null) {
            musicContentResolver.queryMusicAsync(cmd, musicContentResolverCallback);
        }
    }

    private void showDialog(final ApkInstallDialog.CategoryEnum category) {
        // Shows the install or update dialog for the given category over the host activity.
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, category).show();
    }


    @Override
    public void onAddDeviceClick() {
        // Without a login, a login request is made with REQUEST_CODE_ADD_DEVICE, and
        // onActivityResult opens add-device after success.
        if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity())) {
            gotoAddDevice();
        } else {
            SuningAuthManager.getInstance().requestLogin(this, REQUEST_CODE_ADD_DEVICE);
        }
    }

    @Override
    public void onNotificationSettingClick() {
        if (AiSoundboxApplication.getInstance().isSuningLogin(getActivity())) {
            // A logged-in user with bound devices goes to notification settings; one with none
            // gets an alert whose button opens add-device.
            if (CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() > 0) {
                gotoNotificationSetting();
            } else {
                new CommonAlertDialog.Builder(getContext())
                        .setMessage("请添加小Biu耳机后再进入通知消息播报页面")
                        .setPositiveButton("添加设备", (dialog, which) -> {
                            gotoAddDevice();
                        }).show();
            }
        } else {
            SuningAuthManager.getInstance().requestLogin(this, REQUEST_CODE_NOTIFICATION_SETTING);
        }
    }
}
