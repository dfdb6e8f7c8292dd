/*
 * Decides, once the window is attached, which bound device becomes current and shows the matching
 * page. The flow runs through messages on mHandler: the sticky bind event or onAttachedToWindow
 * posts the bind check, onCheckBindBaiduSuccess leads to a login result, and onBaiduLoginResult
 * loads the cached and then the network speaker list before posting the device-model check. That
 * check runs checkDeviceMode, then checkDeviceModeStep1, checkDeviceModeStep2 and
 * checkDeviceModeStep3 in that order, each fetching a list only when its manager holds none.
 * EventBus subscribers handle bind, unbind and current-device changes, and a logout broadcast
 * resets the shared state. Failures show one reusable retry dialog and set reload flags that
 * onInternetAvailable consumes.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.bean.DeviceBean;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.recognition.RecognitionUtils;
import com.mivaro.aiheadset.tostring.ToStringProcess;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.InternetChecker;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.SyncListReq;
import com.mivaro.ailabs.soundbox.bean.SyncListReqItem;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.bean.MockHeadsetBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.BaiduLoginResultEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.ConnectEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DuerDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBind;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBindHeadset;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventUnbind;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventUnbindHeadset;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.HeadsetDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.NeedSyncDuerDeviceEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyBindBaiduEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.DeviceUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DisconnectDialogManager;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.event.SoundboxNewPlayingEvent;
import com.mivaro.ailabs.soundbox.fragment.DuerHomeFragment;
import com.mivaro.ailabs.soundbox.fragment.DuerSmartFragment;
import com.mivaro.ailabs.soundbox.task.SyncListTask;
import com.mivaro.ailabs.soundbox.view.dialog.NewPlayingDialog;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.device.IDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the superclass's main screen and adds device-selection logic; handleMessage is the
 * single entry point for every message posted to mHandler, and the internet listener retries list
 * loads that failed earlier.
 */
public class NewMainActivity extends MainActivity implements InternetChecker.InternetStatusListener,
        WeakHandler.Callback {

    private final String TAG = "NewMainActivity";
    /**
     * Passed to startActivityForResult in onSoundboxNewPlayingEvent so that onActivityResult can
     * recognise the reply from the connection-steps screen.
     */
    private static final int REQUEST_CODE_NEWPLAYING = 0x125;

    /**
     * Every Message.obtain and sendEmptyMessage in this class targets this handler, so each step
     * runs later through handleMessage instead of inside the caller's stack.
     */
    WeakHandler<NewMainActivity> mHandler;
    /**
     * Only one login-tips dialog is kept; it is cancelled before it is replaced and again when a
     * login result is handled.
     */
    private Dialog baiduLoginTipsDialog;// 百度登录弹框
    /**
     * Shared by the speaker-list, supported-list and bound-headset failure paths; each path
     * cancels the previous instance before building a new one, so at most one is referenced.
     */
    Dialog loadDeviceFailedDialog;// 获取设备列表失败弹框

    /**
     * Set to true when the network speaker fetch fails and cleared on success; onInternetAvailable
     * checks it first and refetches.
     */
    boolean needReloadDuerDeviceList = false;
    /**
     * Set to true only when the user cancels a headset-list failure dialog and cleared when
     * checkDeviceMode starts, so a reconnect repeats the headset checks at most once per cancel.
     */
    boolean needReloadHeadsetDeviceList = false;

    /**
     * 本地小度音箱列表是否已被缓存
     */
    boolean duerDeviceHasLocalCache = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before EventBus registration because the sticky subscribers below
        // can be invoked during register, and they may post to mHandler.
        mHandler = new WeakHandler<>(this);
        // Registering delivers any StickyBindBaiduEvent or StickyCurrentDeviceChangedEvent that
        // was posted earlier, so state from before this activity existed reaches it at once.
        EventBusUtils.register(this);
        // Each logout broadcast resets the account-bound state; see logoutReceiver. It is
        // unregistered in onDestroy.
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.logout"));
        // Lets onInternetAvailable retry loads that failed while the network was down.
        InternetChecker.getInstance().registerInternetStatusListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the login-tips dialog is still showing when the activity resumes, it is cancelled and
        // then shown again.
        if (baiduLoginTipsDialog != null && baiduLoginTipsDialog.isShowing()) {
            baiduLoginTipsDialog.cancel();
            baiduLoginTipsDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the three registrations made in onCreate, so no events, broadcasts or
        // connectivity callbacks reach a destroyed activity.
        EventBusUtils.unregister(this);
        unregisterReceiver(logoutReceiver);
        InternetChecker.getInstance().unregisterInternetStatusListener(this);
    }

    @Override
    protected Fragment getSoundBoxSmartFragment() {
        // Supplies the speaker "smart" tab fragment that the superclass shows; a new instance is
        // returned on each call.
        return new DuerSmartFragment();
    }

    @Override
    protected Fragment getSoundBoxDiscoveryFragment() {
        // Supplies the speaker "discovery" tab fragment that the superclass shows; a new instance
        // is returned on each call.
        return new DuerHomeFragment();
    }

    /**
     * Holds the first bind event received. Later sticky deliveries are ignored until
     * logoutReceiver sets it back to null. checkDeviceModeStep2 reads it to decide whether
     * speakers take priority.
     */
    protected volatile StickyBindBaiduEvent stickyBindBaiduEvent;
    /**
     * True when onAttachedToWindow ran before the sticky bind event arrived, so
     * onStickyBindBaiduEvent knows it must start the bind check itself.
     */
    private volatile boolean isWaitingStickyBindBaiduEvent = false;

    /**
     * 接收是否已绑定百度 粘性事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyBindBaiduEvent(StickyBindBaiduEvent event) {
        LogUtils.debug("onStickyBindBaiduEvent event = " + event + ", old = " + stickyBindBaiduEvent);

        // Keeps only the first event, so a repeated sticky delivery cannot restart the bind and
        // login flow a second time.
        if (stickyBindBaiduEvent != null) {
            return;
        }

        stickyBindBaiduEvent = event;

        // The flag is cleared before posting so that the check is posted once. arg1 carries the
        // bind flag as 1 or 0, and obj carries the user info that handleMessage casts back.
        if (isWaitingStickyBindBaiduEvent) {
            isWaitingStickyBindBaiduEvent = false;
            Message.obtain(mHandler, MESSAGE_CHECK_BIND_BAIDU_SUCCESS, stickyBindBaiduEvent
                    .isBindBaidu() ? 1 : 0, 0, event.getBaiduUserInfo()).sendToTarget();
        }
    }

    /**
     * 百度登录结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaiduLoginResultEvent(BaiduLoginResultEvent event) {
        LogUtils.debug("onBaiduLoginResultEvent event = " + event);
        // The login outcome is encoded as arg1, with 1 for success and 0 for failure, and is
        // handled by onBaiduLoginResult through handleMessage.
        Message.obtain(mHandler, MESSAGE_BAIDU_LOGIN_RESULT, event.isSuccess() ? 1 : 0, 0)
                .sendToTarget();
    }

    /**
     * 页面附加到窗口时触发
     *
     * @see Activity#onAttachedToWindow()
     * <p>
     * 未登录苏宁账号时直接处理 Intent；已登录时若尚未收到绑定百度的粘性事件则等待，否则检测绑定结果
     */
    @Override
    public void onAttachedToWindow() {
        LogUtils.debug("onAttachedToWindow");
        super.onAttachedToWindow();

        // When the application reports no account login, the launch intent is handled at once and
        // the waiting flag is armed, so a bind event that arrives later still starts the bind
        // check.
        if (!AiSoundboxApplication.getInstance().isSuningLogin(this)) {
            isWaitingStickyBindBaiduEvent = true;
            handleIntent(getIntent());
            return;
        }

        // If the sticky bind event has not arrived yet, onStickyBindBaiduEvent finishes the job
        // when it does.
        if (stickyBindBaiduEvent == null) {
            LogUtils.debug("Wait for sticky bind baidu result.");
            // 等待是否已经绑定百度账号的粘性事件
            isWaitingStickyBindBaiduEvent = true;
            return;
        }

        // The sticky event already arrived, so the bind check is posted here with the same arg1
        // and obj encoding that onStickyBindBaiduEvent uses.
        Message.obtain(mHandler, MESSAGE_CHECK_BIND_BAIDU_SUCCESS, stickyBindBaiduEvent
                .isBindBaidu() ? 1 : 0, 0, stickyBindBaiduEvent.getBaiduUserInfo()).sendToTarget();
    }

    /**
     * 检测是否绑定百度账号成功
     */
    private void onCheckBindBaiduSuccess(boolean isBind, BaiduUserInfo baiduUserInfo) {
        LogUtils.debug("onCheckBindBaiduSuccess isBind = " + isBind + ", baiduUserInfo = " + baiduUserInfo);
        // When the account was bound and isBaiduLoginAndAuth(null) passes, success is posted at
        // once. Otherwise a dialog asks the user to log in. Its positive button only calls the
        // same check with this activity and logs, so the flow goes on only when a
        // BaiduLoginResultEvent arrives. The negative button posts failure.
        if (isBind) {
            if (AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null)) { // 百度登陆校验成功
                Message.obtain(mHandler, MESSAGE_BAIDU_LOGIN_RESULT, 1, 0).sendToTarget();
            } else {
                // 提示用户登录百度
                if (baiduLoginTipsDialog != null) {
                    // Cancels an earlier tips dialog so that two of them never stack.
                    baiduLoginTipsDialog.cancel();
                }
                // A null user info gives an empty name, so the message still reads cleanly, just
                // without an account name.
                String userName = baiduUserInfo == null ? "" : baiduUserInfo.getUserName();
                baiduLoginTipsDialog = new CommonAlertDialog.Builder(this).setTitle("百度账号登录")
                        .setMessage("您曾经绑定过百度账号" + userName + "，是否现在去登录？")
                        .setNegativeButton("取消", (dialog, which) -> {
                            // 取消则视为百度登录失败
                            Message.obtain(mHandler, MESSAGE_BAIDU_LOGIN_RESULT, 0,
                                    0).sendToTarget();
                        })
                        .setPositiveButton("确定", (dialog, which) -> {
                            AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(this);
                            LogUtils.debug("Wait for baidu login result.");
                        }).show();
            }
        } else { // 此苏宁账号之前没有绑定过百度账号
            // 重置 缓存的音箱列表
            SoundBoxManager.getInstance().clearDuerDeviceList();
            // For an account that was never bound, cached speakers and the current device are
            // cleared so no device from a previous account stays selected, and the flow goes
            // straight to the device-model check.
            SoundBoxManager.getInstance().setCurrentDevice(null);
            mHandler.sendEmptyMessage(MESSAGE_CHECK_DEVICE_MODEL);
        }
    }

    /**
     * 百度登录结果
     */
    private void onBaiduLoginResult(boolean isSuccess) {
        LogUtils.debug("onBaiduLoginResult " + isSuccess);

        // The tips dialog is dismissed on both outcomes, because a result has now arrived.
        if (baiduLoginTipsDialog != null) {
            baiduLoginTipsDialog.cancel();
        }

        if (isSuccess) {
            // The cache is read before the network fetch so that the known speakers appear
            // immediately. For example, a stored "[]" is a non-empty string, so
            // duerDeviceHasLocalCache becomes true, but parsing yields an empty list and nothing
            // is added. The fetch always follows and replaces this data when it succeeds.
            String localDevices = readDevicesFromLocal();
            LogUtils.debug("Local duer device list is " + localDevices);
            if (TextUtils.isEmpty(localDevices)) {
                duerDeviceHasLocalCache = false;
            } else {
                duerDeviceHasLocalCache = true;
                List<DeviceBean> deviceBeanList = parseSoundBoxList(localDevices);
                if (deviceBeanList != null && deviceBeanList.size() > 0) {
                    updateDuerDeviceList(deviceBeanList);
                }
            }
            readDuerDevicesFromNetwork();
        } else {
            // A failed or declined login resets the speaker state the same way as an unbound
            // account, then continues to the device-model check.
            SoundBoxManager.getInstance().clearDuerDeviceList();
            SoundBoxManager.getInstance().setCurrentDevice(null);
            mHandler.sendEmptyMessage(MESSAGE_CHECK_DEVICE_MODEL);
        }
    }

    /**
     * 从网络获取 小度音箱 列表
     */
    final void readDuerDevicesFromNetwork() {
        LogUtils.debug("readDuerDevicesFromNetwork");

        // Asks the SDK for the account's devices, limited to the client IDs in this array; the
        // result comes back through one of the two callbacks below.
        DuerSDK.getDeviceListByClientId(this, new String[]{"YOUR_DUER_CLIENT_ID_1", "YOUR_DUER_CLIENT_ID_2",
                        "YOUR_DUER_CLIENT_ID_3"},
                new IResponseWithParamCallback<List<DeviceBean>>() {

                    @Override
                    public void onSuccess(final List<DeviceBean> deviceBeans) {
                        // Order in this callback: saving the JSON also sets
                        // duerDeviceHasLocalCache, then the list is synced to the server, added to
                        // SoundBoxManager, the reload flag is cleared, and finally the
                        // device-model check is posted.
                        String json = new Gson().toJson(deviceBeans);

                        LogUtils.debug("onSuccess:" + "deviceBeans=" + json);

                        // 缓存 设备列表
                        saveDevicesToLocal(json);
                        // 同步 所有设备列表 到服务器
                        syncDevices(deviceBeans);
                        // 更新 DuerDeviceList 到 SoundBoxManager
                        updateDuerDeviceList(deviceBeans);
                        // 标记不需要重新获取一次 小度音箱列表
                        needReloadDuerDeviceList = false;
                        // 检测设备型号
                        mHandler.sendEmptyMessage(MESSAGE_CHECK_DEVICE_MODEL);
                    }

                    @Override
                    public void onError(long l, final String s) {
                        LogUtils.error("getDeviceList:onError:l=" + l + ";s" + s);

                        // The callback can arrive after the activity is destroyed; returning here
                        // avoids building a dialog on a dead window.
                        if (isDestroyed()) {
                            return;
                        }

                        // Cancels any earlier failure dialog before this failure is handled.
                        if (loadDeviceFailedDialog != null) {
                            loadDeviceFailedDialog.cancel();
                        }

                        // 标记需要重新获取一次 小度音箱列表
                        needReloadDuerDeviceList = true;

                        // With a cached list, the flow continues without a dialog.
                        // needReloadDuerDeviceList stays true, so onInternetAvailable fetches
                        // again later.
                        if (duerDeviceHasLocalCache) {
                            LogUtils.verbose("DuerDeviceList hasLocalCache");
                            mHandler.sendEmptyMessage(MESSAGE_CHECK_DEVICE_MODEL);
                            return;
                        }
                        String msg;
                        // The wording depends on the connectivity check, so the user can tell a
                        // server failure from a missing network.
                        if (InternetChecker.getInstance().isInternetAvailable()) { // 具备访问网络的能力
                            msg = "获取最新音箱列表失败了，请重试";
                        } else {
                            msg = "获取最新音箱列表失败了，网络发生异常，请连接网络后重试";
                        }
                        // Cancel continues to the device-model check with whatever speakers are
                        // already known; Retry repeats only this fetch, and its success path posts
                        // the model check itself.
                        loadDeviceFailedDialog = new CommonAlertDialog.Builder(NewMainActivity.this).setTitle("获取设备列表失败")
                                .setMessage(msg)
                                .setNegativeButton("取消", (dialog, which) -> {
                                    // 直接走下一步
                                    mHandler.sendEmptyMessage(MESSAGE_CHECK_DEVICE_MODEL);
                                }).setPositiveButton("重试", (dialog, which) -> {
                                    // 只启动获取 小度音箱 列表
                                    readDuerDevicesFromNetwork();
                                }).show();
                    }
                });
    }

    /**
     * For each bean, builds a DuerDevice from its cuid and client ID, records the bean's name as
     * an alias when the name is non-empty, and adds the device to SoundBoxManager. A null list
     * adds nothing, but the change event is still posted.
     */
    final void updateDuerDeviceList(List<DeviceBean> list) {
        // 更新列表到内存
        if (list != null) for (DeviceBean deviceBean : list) {
            DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceBean.getCuid(), deviceBean
                    .getClientId());
            if (!TextUtils.isEmpty(deviceBean.getName())) {
                SoundBoxManager.getInstance()
                        .setDeviceAlias(duerDevice.getDeviceId(), deviceBean.getName());
            }
            SoundBoxManager.getInstance().addDuerDevice(duerDevice);
        }
        EventBusUtils.post(new DuerDeviceListChangedEvent(true));
    }

    /**
     * 当前设备变更：
     *
     * 1.音箱：清除耳机连接，连接小度音箱
     * 2.耳机：断开小度连接，并按需连接耳机
     * 然后刷新当前页面
     */
    @Subscribe(priority = Integer.MAX_VALUE, sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        // Runs at the highest priority, so it acts before any other subscriber to this event.
        // Because the event is sticky, the last posted device is re-applied whenever this activity
        // registers.
        LogUtils.debug("onCurrentDeviceChanged " + event.getCurrentDevice());

        // 根据Sticky，更新界面
        if (event.getCurrentDevice() != null && event.getCurrentDevice().getDeviceCategory() == IDevice.DeviceCategory.SOUNDBOX) {
            // In the speaker branch, the low-level headset connection is cleared first so that the
            // headset and speaker are not both active.
            BluetoothDeviceManager.getInstance()
                    .clearConnection(); // 清除底层耳机连接

            // Only a DuerDeviceBean carries a DuerDevice to connect. Any other speaker-category
            // device skips the connect call but still refreshes the page.
            if (event.getCurrentDevice() instanceof DuerDeviceBean) {
                DuerDevice currentDuerDevice = ((DuerDeviceBean) event.getCurrentDevice()).getDuerDevice();
                if (currentDuerDevice != null) {
                    SoundBoxManager.getInstance().connect(getApplicationContext(), currentDuerDevice);
                }
            }

            // When smartFragment or discoveryFragment is visible, the same tab is shown again; the
            // headset branch below does the same for soundBoxSmartFragment and
            // soundBoxDiscoveryFragment.
            if (getCurrentFragment() == smartFragment && smartFragment != null) {
                showSmartPage(null);
            } else if (getCurrentFragment() == discoveryFragment && discoveryFragment != null) {
                showDiscoveryPage(null);
            }

        } else { // bind or normal bluetooth headset device changed

            // The recognition service is started only when checkSoundBoxMode returns false.
            if (!AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                startService(RecognitionUtils.getRecognitionServiceIntent(getApplicationContext())); // 开启识别服务
            }

            // In the headset branch, the speaker connection is dropped first so that only the
            // headset side stays active.
            SoundBoxManager.getInstance()
                    .disconnectCurrentDevice();  // 断开 小度 连接

            // A null device skips all headset handling; the empty sticky event posted by
            // logoutReceiver takes this path and only disconnects and refreshes.
            if (event.getCurrentDevice() != null) {
                final MobileAccessoryDevice currentHeadsetDevice = BluetoothDeviceManager.getInstance()
                        .getCurrentDevice();
                // Looks up the bound record for the connected headset's address and disconnects
                // when it differs from the chosen device. If no record is found, equals(null) is
                // false under the equals contract, so the headset is disconnected too.
                if (currentHeadsetDevice != null && !event.getCurrentDevice()
                        .equals(CloudBoundedDeviceManager.getInstance()
                                .getCloudBoundedDevice(currentHeadsetDevice.getAddress()))) { // 底层连接的耳机不是当前选择的设备
                    // 直接断开连接
                    BluetoothDeviceManager.getInstance()
                            .disconnectCurrentDevice();
                }
                // The chosen headset is connected only when the system already holds an A2DP or
                // HFP link to its UID; otherwise no connect attempt is made here.
                if (BluetoothUtils.isConnectedA2dpOrHfp(event.getCurrentDevice().getDeviceUID())) { // 看设备是否连接 A2dp 或 HFP 状态
                    BluetoothDeviceManager.getInstance().connect(event.getCurrentDevice().getDeviceUID());
                }
            }

            if (getCurrentFragment() == soundBoxSmartFragment && soundBoxSmartFragment != null) { // 当前为音箱页面时切换到对应页面
                showSmartPage(null);
            } else if (getCurrentFragment() == soundBoxDiscoveryFragment && soundBoxDiscoveryFragment != null) {
                showDiscoveryPage(null);
            }
        }

    }

    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onBindDuerDevice(EventBind event) {
        // Adds the new speaker and announces the list change. It then makes the speaker current,
        // records SOUNDBOX as the last used category and posts the sticky event, so
        // onCurrentDeviceChanged performs the actual connect.
        LogUtils.debug("onBindDuerDevice " + event.getDuerDevice());
        SoundBoxManager.getInstance().addDuerDevice(event.getDuerDevice());
        EventBusUtils.post(new DuerDeviceListChangedEvent());

        // 发送 Sticky 粘性事件，准备 切换 新的音箱
        SoundBoxManager.getInstance().setCurrentDevice(event.getDuerDevice());
        PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.SOUNDBOX);
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new DuerDeviceBean(event
                .getDuerDevice())));
    }

    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onUnbindDuerDevice(EventUnbind event) {
        LogUtils.debug("onUnbindDuerDevice " + event.getDuerDevice());

        // Removes the speaker and its per-device flag, whose key is "Show_new_playing_" followed
        // by the device ID, so a later re-bind starts with no stored flag.
        SoundBoxManager.getInstance().getDuerDeviceList().remove(event.getDuerDevice());
        // 移除 new playing 的sp标记
        SharedPreferencesUtils.clearParam(this, "Show_new_playing_" + event.getDuerDevice().getDeviceId());

        EventBusUtils.post(new DuerDeviceListChangedEvent());

        // 判断解绑的音箱是否是当前音箱
        if (event.getDuerDevice().equals(SoundBoxManager.getInstance().getCurrentDuerDevice())) {
            if (SoundBoxManager.getInstance().getDuerDeviceList().size() == 0) { // 没有音箱了，选择连接耳机
                SoundBoxManager.getInstance().setCurrentDevice(null);

                if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                    BluetoothUtils.findAndConnectNewDevice(this, false);
                }
            } else {
                // 选择列表中的第一个音箱
                DuerDevice duerDevice = SoundBoxManager.getInstance().getDuerDeviceList().get(0);
                SoundBoxManager.getInstance().setCurrentDevice(duerDevice);
                if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                    EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new DuerDeviceBean(duerDevice)));
                }
            }
        }
    }

    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onBindHeadsetDevice(EventBindHeadset event) {
        // Records BLUETOOTH as the last used category, then lets onCurrentDeviceChanged do the
        // connecting through the sticky event.
        PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.BLUETOOTH);
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(event.getHeadsetDevice())); // 发送新的粘性事件，交由 onCurrentDeviceChanged 处理
    }

    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN)
    public void onUnbindHeadsetDevice(EventUnbindHeadset event) {
        // Acts only outside speaker mode; the second argument is true when any speakers remain
        // bound.
        if (!AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
            BluetoothUtils.findAndConnectNewDevice(this, SoundBoxManager.getInstance().getDuerDeviceList().size() != 0);
        }
    }

    /**
     * 百度帐号解绑事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        LogUtils.debug("onEvent " + event);
        // Only the exact string "unbind" triggers a reset; any other string event is only logged.
        if ("unbind".equals(event)) { // 百度 帐号 被 解绑 清除 所有 缓存
            LogUtils.debug("Unbind baidu success");
            SoundBoxManager.getInstance().clearDuerDeviceList();
            SoundBoxManager.getInstance().setCurrentDevice(null);
            // Removing the sticky bind event stops activities that register later from receiving a
            // stale bound state.
            EventBusUtils.removeStickyEvent(StickyBindBaiduEvent.class); // 移除 绑定百度 缓存

            if (AiSoundboxApplication.getInstance().checkSoundBoxMode()) {
                BluetoothUtils.findAndConnectNewDevice(this, false);
            }
        }
    }

    /**
     * 同步 所有绑定设备 到 服务器
     */
    final void syncDevices(List<DeviceBean> deviceBeans) {
        // The request always carries the IP and a list. A null or empty input sends an empty list,
        // and a bean with no name is sent with the common_home_title string. SyncListTask gets
        // mHandler, and handleMessage only logs its success and failure codes.
        SyncListReq reqBean = new SyncListReq();
        reqBean.setIp(DeviceUtils.getIp());
        List<SyncListReqItem> items = new ArrayList<>();
        if (deviceBeans != null && !deviceBeans.isEmpty()) {
            for (DeviceBean device : deviceBeans) {
                SyncListReqItem item = new SyncListReqItem();
                // The cuid serves as the device ID here, matching the comparison of getCuid with
                // getDeviceId in onNeedSyncDuerDevice.
                item.setDeviceId(device.getCuid()); // 用 cuid 作为设备 ID
                item.setMac(device.getMac());
                String aliasName = device.getName();
                if (TextUtils.isEmpty(aliasName)) {
                    aliasName = getString(R.string.common_home_title);
                }
                item.setName(aliasName);
                item.setThirdPartyModelId(device.getClientId());
                items.add(item);
            }
        }
        reqBean.setList(items);

        String json = new Gson().toJson(reqBean);

        SyncListTask task = new SyncListTask(this, mHandler);
        task.syncList(json);
    }

    /**
     * 同步 全部小度设备为新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSyncDuerDevice(NeedSyncDuerDeviceEvent event) {
        LogUtils.debug("onNeedSyncDuerDevice");
        // Rebuilds the sync payload from the cache, keeping only entries with status 0, and copies
        // the current speaker's MAC onto the bean whose cuid matches its device ID.
        String localDevices = readDevicesFromLocal();
        List<DeviceBean> deviceBeanList = parseSoundBoxList(localDevices);
        DuerDevice currentDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (deviceBeanList != null && currentDevice != null) {
            for (final DeviceBean deviceBean : deviceBeanList) {
                if (deviceBean.getCuid().equals(currentDevice.getDeviceId())) {
                    deviceBean.setMac(currentDevice.getMacAddress());
                }
            }
        }

        // Syncs when the list is non-empty or when the event asks for an empty sync. For example,
        // with no cache the list is null, so syncDevices sends an empty list only if isSyncEmpty
        // is true.
        if (event.isSyncEmpty() || (deviceBeanList != null && deviceBeanList.size() > 0)) {
            syncDevices(deviceBeanList);
        }
    }

    /**
     * 缓存 小度音箱 列表到 SP
     */
    final void saveDevicesToLocal(String devices) {
        // The key combines DEVICES_KEY, the customer number and the Baidu UID, as in
        // "devices_<custNum>_<baiduUid>", so each account pair has its own cache. Writing the
        // cache also marks duerDeviceHasLocalCache as true.
        LogX.d(TAG, "saveDevicesToLocal:" + "s=" + devices);
        String custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
        LogX.d(TAG, "saveDevicesToLocal:" + "custNum=" + custNum + ";baiduUid=" + baiduUid);
        SharedPreferencesUtils.setParam(this, DEVICES_KEY + "_" + custNum + "_" + baiduUid, devices);
        duerDeviceHasLocalCache = true;
    }

    /**
     * Prefix of the per-account SharedPreferences key shared by saveDevicesToLocal and
     * readDevicesFromLocal.
     */
    public static final String DEVICES_KEY = "devices";

    /**
     * 从 SP 中读取 小度音箱 列表
     */
    private String readDevicesFromLocal() {
        String custNum = AiSoundboxApplication.getInstance().getUserBeanCustNum();
        String baiduUid = AiSoundboxApplication.getInstance().getBaiduUid();
        LogX.d(TAG, "readDevicesFromLocal:" + "custNum=" + custNum + ";baiduUid=" + baiduUid);

        // Uses the same key as saveDevicesToLocal. The default is an empty String, so an account
        // with nothing saved reads as empty and parseSoundBoxList returns null.
        String devices = (String) SharedPreferencesUtils.getParam(this, DEVICES_KEY + "_" + custNum + "_" + baiduUid, new String());
        LogX.d(TAG, "readDevicesFromLocal:" + "devices=" + devices);
        return devices;
    }

    /**
     * 解析从 小度 SDK 获取 小度 列表的数据源
     */
    private List<DeviceBean> parseSoundBoxList(String s) {
        // A null input is turned into an empty string, so null and empty both return null from the
        // next check.
        if (TextUtils.isEmpty(s)) {
            s = "";
        }

        if (TextUtils.isEmpty(s)) {
            return null;
        }

        List<DeviceBean> deviceBeans;
        // Malformed JSON is caught and logged, and the method returns null, so callers treat it
        // like a missing cache.
        try {
            Type type = new TypeToken<List<DeviceBean>>() {
            }.getType();
            deviceBeans = new Gson().fromJson(s, type);
        } catch (Exception e) {
            LogX.e(TAG, "getDeviceList:" + "e=" + e);
            deviceBeans = null;
        }

        // Gson can also return null without throwing, for example when the stored text is the JSON
        // literal null.
        if (deviceBeans == null) {
            return null;
        }

        // Keeps only beans with status 0. For example, three beans with statuses 0, 1 and 0 give a
        // list of two. An all-filtered input returns an empty list, not null.
        List<DeviceBean> newDeviceBeans = new ArrayList<>();
        for (final DeviceBean deviceBean : deviceBeans) {
            if (deviceBean.getStatus() == 0) { // 可用设备
                newDeviceBeans.add(deviceBean);
            }
        }

        return newDeviceBeans;
    }

    /**
     * The what codes for the three flow steps posted to mHandler: the bind check, the login result
     * and the device-model check.
     */
    private static final int MESSAGE_CHECK_BIND_BAIDU_SUCCESS = 0x1201;
    private static final int MESSAGE_BAIDU_LOGIN_RESULT = 0x1202;
    private static final int MESSAGE_CHECK_DEVICE_MODEL = 0x1203;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_CHECK_BIND_BAIDU_SUCCESS:
                // arg1 is turned back into a boolean, and obj is cast to BaiduUserInfo, which may
                // be null.
                onCheckBindBaiduSuccess(msg.arg1 != 0, (BaiduUserInfo) (msg.obj == null ? null : msg.obj));
                break;
            case MESSAGE_BAIDU_LOGIN_RESULT:
                onBaiduLoginResult(msg.arg1 != 0);
                break;
            case MESSAGE_CHECK_DEVICE_MODEL:
                checkDeviceMode();
                break;
            case SyncListTask.SYNC_LIST_SUCCESS_WHAT: // 同步列表成功
                LogUtils.debug("Sync duer device list success");
                break;
            case SyncListTask.SYNC_LIST_FAIL_WHAT: // 同步列表失败
                LogUtils.warn("Sync duer device list failed");
                break;
        }
    }

    final void checkDeviceMode() {
        // 获取最新支持的设备列表
        LogUtils.debug("checkDeviceModeStep0: check supported headset device");
        // Clears the retry flag at entry; only cancelling a failure dialog sets it again.
        needReloadHeadsetDeviceList = false;
        List<SupportedDeviceInfo> ssDevices = SupportedDeviceManager.getInstance()
                .getSupportedDevices();
        // The supported-device list is fetched only when the manager holds none. On success, or on
        // failure with a local cache, step 1 follows. Otherwise a dialog offers Retry, which
        // reruns this method, or Cancel, which skips step 1 and goes to step 2.
        if (ssDevices.size() == 0) {
            SupportedDeviceManager.getInstance()
                    .updateSupportedDevices(new SupportedDeviceManager.SupportedDevicesCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.info("Update supported headset device success.");
                            checkDeviceModeStep1();
                        }

                        @Override
                        public void onFailed() {
                            LogUtils.warn("Update supported headset device failed.");

                            // Avoids showing a dialog once the activity is destroyed.
                            if (isDestroyed()) {
                                return;
                            }

                            if (loadDeviceFailedDialog != null) {
                                loadDeviceFailedDialog.cancel();
                            }

                            if (SupportedDeviceManager.getInstance().hasLocalCache()) {
                                LogUtils.verbose("SupportedDeviceManager hasLocalCache");
                                checkDeviceModeStep1();
                                return;
                            }

                            String msg;
                            if (InternetChecker.getInstance().isInternetAvailable()) { // 具备访问网络的能力
                                msg = "获取最新设备列表失败了，请重试";
                            } else {
                                msg = "获取最新设备列表失败了，网络发生异常，请连接网络后重试";
                            }
                            loadDeviceFailedDialog = new CommonAlertDialog.Builder(NewMainActivity.this).setTitle("获取设备列表失败")
                                    .setMessage(msg)
                                    .setNegativeButton("取消", (dialog, which) -> {
                                        // Cancelling marks the headset lists for reload on
                                        // reconnect and skips the bound-headset fetch, going
                                        // straight to device selection.
                                        needReloadHeadsetDeviceList = true;
                                        // 直接走下一步
                                        checkDeviceModeStep2();
                                    }).setPositiveButton("重试", (dialog, which) -> {
                                        // 只启动获取 支持列表 的操作
                                        checkDeviceMode();
                                    }).show();
                        }
                    });
        } else {
            checkDeviceModeStep1();
        }
    }

    /**
     * 获取最新绑定的耳机设备列表
     */
    final void checkDeviceModeStep1() {
        LogUtils.debug("checkDeviceModeStep1: check cloud bounded headset device");
        // Mirrors checkDeviceMode for the bound-headset list. A successful fetch also posts
        // HeadsetDeviceListChangedEvent(true) before step 2.
        if (CloudBoundedDeviceManager.getInstance().getCloudBoundedDevices().size() == 0) {
            CloudBoundedDeviceManager.getInstance()
                    .updateCloudBoundedDevices(new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.info("Update cloud bounded headset device success.");
                            EventBusUtils.post(new HeadsetDeviceListChangedEvent(true));
                            checkDeviceModeStep2();
                        }

                        @Override
                        public void onFailed() {
                            LogUtils.warn("Update cloud bounded headset device failed.");

                            // Avoids showing a dialog once the activity is destroyed.
                            if (isDestroyed()) {
                                return;
                            }

                            if (loadDeviceFailedDialog != null) {
                                loadDeviceFailedDialog.cancel();
                            }

                            if (CloudBoundedDeviceManager.getInstance().hasLocalCache()) {
                                LogUtils.verbose("CloudBoundedDeviceManager hasLocalCache");
                                checkDeviceModeStep2();
                                return;
                            }

                            String msg;
                            if (InternetChecker.getInstance().isInternetAvailable()) { // 具备访问网络的能力
                                msg = "获取最新设备列表失败了，请重试";
                            } else {
                                msg = "获取最新设备列表失败了，网络发生异常，请连接网络后重试";
                            }
                            loadDeviceFailedDialog = new CommonAlertDialog.Builder(NewMainActivity.this).setTitle("获取设备列表失败")
                                    .setMessage(msg)
                                    .setNegativeButton("取消", (dialog, which) -> {
                                        // Cancelling marks the headset lists for reload on
                                        // reconnect and moves on to device selection with the
                                        // lists already held.
                                        needReloadHeadsetDeviceList = true;
                                        // 直接走下一步
                                        checkDeviceModeStep2();
                                    }).setPositiveButton("重试", (dialog, which) -> {
                                        // 只启动获取 绑定列表 的操作
                                        checkDeviceModeStep1();
                                    }).show();
                        }
                    });
        } else {
            checkDeviceModeStep2();
        }
    }

    /**
     * 根据绑定情况与使用记录选择当前设备
     */
    final void checkDeviceModeStep2() {
        // Speakers come first only when the sticky event says bound and the last category was not
        // BLUETOOTH; otherwise headsets come first. For example, bound with no history, one
        // speaker and two headsets selects the speaker, while the same counts with BLUETOOTH
        // history select a headset.
        IDevice.DeviceCategory deviceUseHistory = PreferenceUtils.getDeviceUseHistory(this);
        LogUtils.debug("checkDeviceModeStep2: final check device, deviceUseHistory = " + deviceUseHistory);
        if (stickyBindBaiduEvent != null && stickyBindBaiduEvent.isBindBaidu() && deviceUseHistory != IDevice.DeviceCategory.BLUETOOTH) { // 已绑定百度且上次未使用耳机
            if (SoundBoxManager.getInstance().getDuerDeviceList().size() > 0) { // 有已绑定小度设备
                PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.SOUNDBOX);
                findOneSoundboxDevice();
            } else if (CloudBoundedDeviceManager.getInstance()
                    .getCloudBoundedDevices()
                    .size() > 0) { // 有已绑定耳机设备
                PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.BLUETOOTH);
                // findAndConnect runs only with Bluetooth enabled, but findOneHeadsetDevice still
                // posts a current device either way.
                if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) { // 蓝牙是否可用
                    BluetoothDeviceManager.getInstance().findAndConnect();
                }
                findOneHeadsetDevice();
            } else {
                // 没有绑定设备
                PreferenceUtils.clearDeviceUseHistory(this);
            }
        } else { // 耳机优先
            if (CloudBoundedDeviceManager.getInstance()
                    .getCloudBoundedDevices()
                    .size() > 0) { // 有已绑定耳机设备
                PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.BLUETOOTH);
                if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) { // 蓝牙是否可用
                    BluetoothDeviceManager.getInstance().findAndConnect();
                }
                findOneHeadsetDevice();
            } else if (SoundBoxManager.getInstance().getDuerDeviceList().size() > 0) { // 有已绑定小度设备
                PreferenceUtils.setDeviceUseHistory(this, IDevice.DeviceCategory.SOUNDBOX);
                findOneSoundboxDevice();
            } else {// 没有绑定设备
                PreferenceUtils.clearDeviceUseHistory(this);
            }
        }
        // Step 3 runs after every branch, including the one with no bound device.
        checkDeviceModeStep3();
    }

    /**
     * 检测 跳到对应设备 Fragment
     */
    private void checkDeviceModeStep3() {
        // The launch intent is handled only while no fragment is shown, so a fragment that is
        // already visible is not replaced.
        final boolean enterFragment;
        // 调到相应的fragment界面
        if (getCurrentFragment() == null) {
            enterFragment = false;
        } else {
            enterFragment = true;
        }
        LogUtils.debug("checkDeviceModeStep3: check is enter fragment, enterFragment = " + enterFragment);

        if (!enterFragment) {
            handleIntent(getIntent());
        }
    }

    private void findOneHeadsetDevice() {
        LogUtils.debug("findOneHeadsetDevice");

        // Prefers the last connected address when it is still cloud-bound, then falls back to the
        // first value the bound map yields, and posts a MockHeadsetBean when the map is empty.
        String defaultDevice = PreferenceUtils.getLastConnectedDevice(this);
        if (CloudBoundedDeviceManager.getInstance()
                .isCloundBounded(defaultDevice)) {
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(CloudBoundedDeviceManager.getInstance()
                    .getCloudBoundedDevice(defaultDevice)));
        } else if (CloudBoundedDeviceManager.getInstance()
                .getCloudBoundedDevices()
                .size() > 0) {
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(CloudBoundedDeviceManager.getInstance()
                    .getCloudBoundedDevices()
                    .values()
                    .iterator()
                    .next()));
        } else { // mock headset device bean
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(new MockHeadsetBean()));
        }
    }

    /**
     * 连接到可连接的小度设备
     */
    private void findOneSoundboxDevice() {
        LogUtils.debug("findOneSoundboxDevice");
        // An existing current speaker is kept; the first listed speaker is chosen only when none
        // is current, and SoundBoxManager is then notified of the current device.
        if (SoundBoxManager.getInstance()
                .getDuerDeviceList()
                .size() > 0 && SoundBoxManager.getInstance().getCurrentDuerDevice() == null) {
            // 没有当前设备时，设置第一个为当前设备
            SoundBoxManager.getInstance()
                    .setCurrentDevice(SoundBoxManager.getInstance()
                            .getDuerDeviceList()
                            .get(0));
        }
        // 连接小度设备
        if (SoundBoxManager.getInstance()
                .getCurrentDuerDevice() != null) {
            SoundBoxManager.getInstance()
                    .notifyDeviceChanged(getApplicationContext(), SoundBoxManager.getInstance()
                            .getCurrentDuerDevice());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuerDeviceConnectionChange(ConnectEvent event) {
        // Only a connected event acts, dismissing the disconnect dialog; disconnect events are
        // only logged.
        LogUtils.debug("onDuerDeviceConnectionChange " + ToStringProcess.toString(event));
        if (event.isConnected()) {
            DisconnectDialogManager.getInstance()
                    .dismissDialog(this);
        }
    }

    @Override
    public void onInternetAvailable() {
        LogUtils.info("onInternetAvailable");

        LogUtils.debug("needReloadDuerDeviceList = " + needReloadDuerDeviceList + ", needReloadHeadsetDeviceList = " + needReloadHeadsetDeviceList);

        // The speaker fetch is retried first; its success and cached-failure paths both end in the
        // device-model check, which covers the headset lists as well, hence the else-if.
        if (needReloadDuerDeviceList) {
            readDuerDevicesFromNetwork();
        } else if (needReloadHeadsetDeviceList) {
            checkDeviceMode();
        }
    }

    @Override
    public void onInternetUnavailable() {
        // Losing the network only logs; retries wait for onInternetAvailable.
        LogUtils.info("onInternetUnavailable");
    }

    /**
     * 显示新品提示弹框，确认后进入设备连接步骤页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundboxNewPlayingEvent(SoundboxNewPlayingEvent event) {
        LogUtils.debug("onSoundboxNewPlayingEvent event = " + event);
        // A null speaker is ignored. The dialog appears only when the speaker's model has at least
        // one product, and the first product is used.
        final DuerDeviceBean duerDeviceBean = event.getDuerDevice();
        if (duerDeviceBean == null) {
            return;
        }
        SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(duerDeviceBean.getDeviceModel());
        if (deviceInfo != null && deviceInfo.getProductInfos().size() > 0) {
            SupportedDeviceInfo.SupportedProductInfo productInfo = deviceInfo.getProductInfos().get(0);
            // The dialog callback builds an intent for the connection-steps action, carries the
            // product and expected alias as extras, and waits for the result under
            // REQUEST_CODE_NEWPLAYING.
            new NewPlayingDialog(this, (dialog, which) -> {
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.DEVICE_CONNECTION_STEPS");
                intent.putExtra("device_product_info", productInfo);
                intent.putExtra("expected_device_alias", duerDeviceBean.getDeviceAlias());
                startActivityForResult(intent, REQUEST_CODE_NEWPLAYING);
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_NEWPLAYING:
                // An OK result that carries an Intent is started as-is; any other result is
                // ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startActivity(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On logout, it drops the sticky bind event and clears the speakers and the current device. It
     * posts an empty current-device event, which sends onCurrentDeviceChanged into its null path
     * and disconnects the speaker. Resetting the field and arming the waiting flag lets the next
     * bind event restart the bind check.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("User logout Suning account");
            EventBusUtils.removeStickyEvent(StickyBindBaiduEvent.class);
            SoundBoxManager.getInstance().clearDuerDeviceList();
            SoundBoxManager.getInstance().setCurrentDevice(null);
            EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent());
            stickyBindBaiduEvent = null;
            isWaitingStickyBindBaiduEvent = true;
        }
    };
}
