/*
 * Settings screen for one cloud-bound headset, passed in as a serialized extra, showing its name,
 * model label, MAC and firmware, plus rows that need a live Bluetooth link. Those rows are shown
 * only when the manager's current device has the same MAC as this record. onResume checks that
 * first, then a BluetoothStatusListener, registered from onResume to onPause, keeps the rows and
 * the status view up to date. Clicks start a firmware upgrade, delete the cloud binding and
 * unpair, rename the device, or set TWS long-press keys through other activities whose results
 * return in onActivityResult. After deleting a connected device, isWaitBoundState lets two
 * broadcast receivers close the screen once the bond or both audio profiles are gone.
 */
package com.mivaro.aiheadset.activity;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.manager.FirmwareUpdateNotificationManager;
import com.mivaro.aiheadset.update.UpdateRomInfo;
import com.mivaro.aiheadset.utils.ButtonUtils;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.MD5Utils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ConnectionStatusView;
import com.mivaro.aiheadset.widget.FirmwareUpgradeNotificationView;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventUnbindHeadset;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.HeadsetDeviceListChangedEvent;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.bean.DeviceConfig;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyAction;
import com.mivaro.bluetooth.command.snma.bean.CustomKeyFunction;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.ui.activity.BluetoothBaseActivity;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * Serves as the click listener for most rows and as the listener that the inflated connection
 * status view reports its connect state to.
 */
public class DeviceSettingActivity extends BluetoothBaseActivity implements View.OnClickListener, ConnectionStatusView.VerticalDeviceViewGroupListener {


    /**
     * Bound device record read from the "device_info" extra; initUI and most handlers dereference
     * it, so it must be set before initUI runs.
     */
    CloudBoundedDeviceInfo info;

    /**
     * Set to this activity in onCreate and used as the context for toasts and network checks,
     * including from asynchronous callbacks.
     */
    Context mContext;

    private TextView tv_device_nickname, tv_title;

    private RelativeLayout rl_FarfieldWakeupEnabled;
    private RelativeLayout rl_custom_key_l;
    private RelativeLayout rl_custom_key_r;
    private RelativeLayout rl_rom_update;
    private RelativeLayout rl_rom_version;
    private RelativeLayout rl_guide;
    private LinearLayout ll_modify_nickname;
    private View mBackButton;
    private TextView tv_device_firmware, tv_mac, tv_custom_key_value_l, tv_custom_key_value_r, tv_rom_version;
    private FirmwareUpgradeNotificationView firmwareUpgradeNotificationView;

    /**
     * Request codes that onActivityResult uses to tell rename results from key-assignment results;
     * 909 is forwarded to the status view instead.
     */
    private static final int REQUEST_MODIFY_DEVICE_NAME = 2;
    private static final int REQUEST_SET_CUSTOM_KEY = 3;
    /**
     * Re-entry guard for the firmware-upgrade click; it is set before the server info lookup and
     * cleared on every exit path after that point.
     */
    private volatile boolean isCheckingUpgrade = false;
    /**
     * Action and function most recently sent to the headset; onCustomKeyChanged compares the
     * reported key map against them to show success or failure, then clears both.
     */
    private CustomKeyFunction pendingFunction;
    private CustomKeyAction pendingAction;
    /**
     * Inflated in initUI from either the TWS or the normal view stub, so it stays null if info was
     * null when initUI ran.
     */
    private ConnectionStatusView mConnectionStatusView;
    private TextView connectTv, connectCancelTv, connectDisconnectTv;
    private CheckBox cb_switch_isVoice;
    private TextView tv_device_name_label;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_devices_settings);
        // On API 23 and above, the root view is padded by the status bar height so content is not
        // drawn under the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root_view = findViewById(R.id.root_view);
            root_view.setPadding(0,  WindowUtils.getStatusBarHeight(this),0,0);
        }
        mContext = this;
        // Must run before initUI, which reads info for the MAC, product name and model.
        getDeviceInfo();
        initUI();
        // Both receivers stay registered for the whole activity lifetime and are removed in
        // onDestroy; they do nothing unless isWaitBoundState was set by a delete.
        registerReceiver(boundStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Covers both A2DP and headset-profile connection changes, so connectionReceiver can wait
        // until neither profile is still connected.
        registerReceiver(connectionReceiver, intentFilter);
    }

    /**
     * Assigned only on API 23 and above, where it receives the status bar padding.
     */
    private View root_view;

    private void getDeviceInfo() {
        // Stays null if the extra is missing; the class cast fails if the extra holds another
        // Serializable type.
        this.info = (CloudBoundedDeviceInfo) getIntent().getSerializableExtra("device_info");

    }

    @Override
    public Page getCurPage() {
        // Page key attached to the click statistics sent from onClick.
        return Page.EARPHONE_SET;
    }

    private void initUI() {
        // Makes the shared title bar transparent and uses its right image as the delete button,
        // whose clicks go through onClick.
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.transparent));
        mBackButton = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.title);
        tv_mac = findViewById(R.id.tv_mac);
        tv_title.setText(getString(R.string.my_devices_setting));
        ImageView imageView = findViewById(R.id.iv_right_img);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_delete));
        imageView.setOnClickListener(this);
        tv_device_nickname = findViewById(R.id.tv_device_nickname);
        tv_device_firmware =  findViewById(R.id.tv_device_firmware);
        tv_rom_version =  findViewById(R.id.tv_rom_version);
        cb_switch_isVoice = findViewById(R.id.cb_switch_isVoice);
        tv_device_name_label =findViewById(R.id.tv_device_name_label);

        // Back returns RESULT_OK, as onBackPressed does, so the caller gets the same result
        // whichever way the screen is closed.
        mBackButton.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        ll_modify_nickname = findViewById(R.id.ll_modify_nickname);
        rl_FarfieldWakeupEnabled = findViewById(R.id.rl_FarfieldWakeupEnabled);
        rl_custom_key_l = findViewById(R.id.rl_custom_key_l);
        rl_custom_key_r = findViewById(R.id.rl_custom_key_r);
        tv_custom_key_value_l = findViewById(R.id.tv_custom_key_value_l);
        tv_custom_key_value_r = findViewById(R.id.tv_custom_key_value_r);
        rl_rom_update = findViewById(R.id.rl_rom_update);
        rl_rom_version = findViewById(R.id.rl_rom_version);
        rl_guide = findViewById(R.id.rl_guide);
        connectTv = findViewById(R.id.tv_device_connect);
        connectCancelTv = findViewById(R.id.tv_device_connect_cancel);
        connectDisconnectTv = findViewById(R.id.tv_device_connect_disconnect);
        firmwareUpgradeNotificationView = findViewById(R.id.nv_firmware_notification);
        // The notification view is tied to this record's MAC so it reacts to firmware notices for
        // this device only.
        firmwareUpgradeNotificationView.setWatchingDeviceMac(info.getDeviceMac());

        // Toggles far-field wakeup by sending the inverse of the current device's local flag to
        // the cloud.
        rl_FarfieldWakeupEnabled.setOnClickListener(v -> {
            final boolean checked = BluetoothDeviceManager.getInstance().getCurrentDevice().isFarfeildWakeupEnabled();
            LogUtils.debug("getCurrentDevice isFarfeildWakeupEnabled ="+checked);
            // The record id is a string; Integer.valueOf throws NumberFormatException if it is not
            // a decimal integer.
            CloudBoundedDeviceManager.getInstance().setFarfeildWakeupEnabled(Integer.valueOf(info.getId()), !checked, new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                @Override
                public void onSuccess() {
                    // The local flag is flipped only after the cloud accepts the change; on
                    // failure it stays as it was and a no-network toast is shown.
                    BluetoothDeviceManager.getInstance().getCurrentDevice().setFarfeildWakeupEnabled(!checked);
                    LogUtils.debug("setCloudFarfeildWakeup onSuccess");
                }

                @Override
                public void onFailed() {
                    LogUtils.debug("setCloudFarfeildWakeup onFailed");
                    ToastUtil.showToast(mContext, getString(R.string.no_net_tips));
                }
            });
        });



        rl_rom_update.setOnClickListener(this);
        rl_custom_key_l.setOnClickListener(this);
        rl_custom_key_r.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        connectTv.setOnClickListener(this);
        connectCancelTv.setOnClickListener(this);
        connectDisconnectTv.setOnClickListener(this);
        ll_modify_nickname.setOnClickListener(this);

        if (info != null) {
            LogUtils.debug(info.getDeviceAlias().trim());
            String productName = info.getProductName();
            // A bracketed suffix in the product name is shown as a separate label
            if (productName.contains("(") && productName.contains(")")) {
                // Example: "Headset X(Brand)" gives start 9 and end 15, so the label shows
                // "Brand". If the last "(" comes after the last ")", the first "(" is tried. For
                // ")x(" both tries give start 2 >= end 0, and the label is hidden.
                int start = productName.lastIndexOf("(");
                int end = productName.lastIndexOf(")");
                if (start >= end) {
                    start = productName.indexOf("(");
                }
                if (start >= end) {
                    tv_device_name_label.setVisibility(View.INVISIBLE);
                } else {
                    String brand = productName.substring(start + 1, end);
                    tv_device_name_label.setVisibility(View.VISIBLE);
                    tv_device_name_label.setText(brand);
                    // Removes "(Brand)" from the name, so "Headset X(Brand)" becomes "Headset X"
                    // for the nickname fallback below.
                    productName = productName.replace("(" + brand + ")", "");
                }
            } else {
                tv_device_name_label.setVisibility(View.INVISIBLE);
                tv_device_nickname.setText(productName);
            }


            // A non-blank alias overrides the product name. This replaces the text set in the
            // no-bracket branch and covers the bracket branch, which sets no nickname itself.
            if (!TextUtils.isEmpty(info.getDeviceAlias().trim())){
                tv_device_nickname.setText(info.getDeviceAlias().trim());
            }else {
                tv_device_nickname.setText(productName);
            }

            tv_mac.setText(info.getDeviceMac());
            // TWS models inflate a different status layout; a ViewStub can be inflated only once,
            // which is why this runs once in initUI.
            if (BluetoothUtils.isTws(info.getDeviceModel())) {
                mConnectionStatusView= ((ConnectionStatusView) ((ViewStub) findViewById(R.id.view_stub_device_view_tws)).inflate());
            } else {
                mConnectionStatusView= ((ConnectionStatusView) ((ViewStub) findViewById(R.id.view_stub_device_view_normal)).inflate());
            }
            // Connection state changes from the status view come back through
            // onConnectionStateChanged, which toggles the three connect buttons.
            ConnectionStatusView.VerticalDeviceViewGroupListener listener = this;
            mConnectionStatusView.setVerticalDeviceViewGroupListener(listener);
            mConnectionStatusView.setDeviceInfo(info);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener registration is paired with the unregister in onPause, so status callbacks
        // reach the views only while the screen is in the foreground.
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);

        // Counts as connected only if the manager's current device has this record's MAC; another
        // connected headset leaves the screen in its disconnected layout.
        if (BluetoothDeviceManager.getInstance().isDeviceConnected() &&
                BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equals(info.getDeviceMac())) {
            FirmwareUpdateNotificationManager.getInstance().checkFirmwareUpdate(true);
            handleDeviceConnected();
        } else {
            handleDeviceDisconnected();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks so dialogs or activities are not opened twice.
        if (ButtonUtils.isFastDoubleClick()) {
            LogUtils.debug("FastDoubleClick");
            return;
        }
        // Every branch below reads from info, so nothing is handled without it.
        if (info == null) {
            LogUtils.debug("earphone info is empty");
            return;
        }
        // Firmware upgrade: the network is required, then a local package on external storage is
        // preferred over the server's update info.
        if (v.getId() == R.id.rl_rom_update) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, getString(R.string.no_net_tips));
                return;
            }
            // Version reported by the connected headset; it is compared with the server version
            // below to decide whether an update is needed.
            String currentVersion = BluetoothDeviceManager.getInstance().getCurrentDevice().getCurrentDeviceConfig().getFirmwareEdition();
            // A local OTA package on external storage takes precedence over the server version
            File[] ota = Environment.getExternalStorageDirectory().listFiles((dir, filename) -> filename.startsWith("suning_aiheadset_ota_v"));
            if (ota != null && ota.length > 0) {
                // File sorts by path name, so the package taken is the one whose name sorts last
                // lexicographically.
                Arrays.sort(ota);
                File file = ota[ota.length - 1];
                String filename = file.getName();
                // Version is the text between the prefix and the last dot, e.g.
                // "<prefix>1.2.3.bin" gives "1.2.3". With no dot after the prefix, the whole
                // remainder is used.
                String targetVersion = filename.substring("suning_aiheadset_ota_v".length(), filename.lastIndexOf(".") > 0 ? filename.lastIndexOf(".") : filename.length());
                BluetoothUtils.showOtaUpgradeDialog(this, BluetoothDeviceManager.getInstance().getCurrentDevice(),
                        currentVersion, targetVersion, file.length() / 1024.0F / 1024.0F, "本地固件" + filename, "file://" + file.getAbsolutePath(),
                        MD5Utils.calculateFileMD5(file));

                return;
            }
            // Without a reported version there is nothing to compare against, so no server check
            // is attempted.
            if (TextUtils.isEmpty(currentVersion)) {
                ToastUtil.showToast(mContext, getString(R.string.update_check_not_need));
                return;
            }


            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FIRMWARE_UPGRADE, getCurPage());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FIRMWARE_UPGRADE);
            // Ignores the click while an earlier check has not finished.
            if (isCheckingUpgrade) return;
            isCheckingUpgrade = true;
            UpdateRomInfo newVersionInfo = FirmwareUpdateNotificationManager.getInstance().getNewVersionInfo(info.getDeviceMac());
            if (newVersionInfo != null) {
                String serverVersion = newVersionInfo.data.version_name;
                // No update is offered if the server marks none, lists no files, or its version
                // equals the headset's current version.
                if (!newVersionInfo.data.isupdate || newVersionInfo.data.files.size() == 0 || currentVersion.equals(serverVersion)) {
                    isCheckingUpgrade = false;
                    ToastUtil.showToast(mContext, getString(R.string.update_check_not_need));
                    return;
                }
                // Only the first listed file is used for URL, MD5 and size.
                String updateUrl = newVersionInfo.data.files.get(0).update_url;
                String md5 = newVersionInfo.data.files.get(0).md5;
                float size = newVersionInfo.data.files.get(0).size;
                // Marks this server version as already shown for this MAC before the dialog opens.
                FirmwareUpdateNotificationManager.getInstance().alreadyNotify(info.getDeviceMac(), serverVersion);
                BluetoothUtils.showOtaUpgradeDialog(this, BluetoothDeviceManager.getInstance().getCurrentDevice(),
                        currentVersion, serverVersion, size, newVersionInfo.data.update_log, updateUrl, md5);
                isCheckingUpgrade = false;
            } else {
                ToastUtil.showToast(mContext, getString(R.string.update_check_not_need));
                isCheckingUpgrade = false;
            }


        } else if (v.getId() == R.id.rl_guide) {
            // Opens the function guide for this model through an implicit action rather than a
            // class reference.
            Intent intent =new Intent("com.mivaro.ailabs.soundbox.action.HEAD_FUNCTION");
            intent.putExtra("device_model", info.getDeviceModel());
            startActivity(intent);
        } else if (v.getId() == R.id.iv_right_img) {
            // Delete is skipped entirely in monkey mode, so automated tests cannot remove
            // bindings.
            if (DeviceUtils.isMonkeyMode()) {
                LogUtils.debug("for monkey test");
                return;
            }
            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DELETE_DEVICE, getCurPage());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_DELETE_DEVICE);
            // The check runs before the confirm dialog, because deleting calls the cloud.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtil.showToast(mContext, getString(R.string.no_net_tips));
                return;
            }
            new CommonAlertDialog.Builder(this).setTitle(R.string.confirm_delete_title)
                    .setMessage(getString(R.string.confirm_delete, info.getShowName()))
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The loading layer stays visible on success until the screen finishes;
                        // onFailed hides it again.
                        findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
                        CloudBoundedDeviceManager.getInstance().deleteBound(info.getId(), new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
                            @Override
                            public void onSuccess() {

                              // RESULT_OK and the list-changed event let the caller and other
                              // screens refresh their device lists.
                              setResult(RESULT_OK);
                                EventBusUtils.post(new HeadsetDeviceListChangedEvent(true));
                                // If this device is the connected one, the screen waits for the
                                // Bluetooth teardown instead of closing now.
                                if (BluetoothDeviceManager.getInstance().isDeviceConnected() &&
                                        BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equals(info.getDeviceMac())) {
                                    BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
                                    BluetoothDeviceManager.getInstance().clearConnection();
                                    // Set before removeBond so the bond and connection receivers
                                    // are armed when the broadcasts arrive; either receiver then
                                    // shows the success toast and finishes.
                                    isWaitBoundState = true;
                                    // Clears the remembered last-connected device so a reconnect
                                    // is not attempted to the removed headset.
                                    PreferenceUtils.setLastConnectedDevice(getApplicationContext(), "");
                                    BluetoothDeviceManager.getInstance().removeBond(info.getDeviceMac());
                                } else {
                                    // A device that is not connected has nothing to tear down, so
                                    // the bond is removed and the screen closes right away.
                                    ToastUtil.showToast(mContext, getString(R.string.delete_device_success));
                                    BluetoothDeviceManager.getInstance().removeBond(info.getDeviceMac());
                                    finish();
                                }
                                // Posted in both branches, after the local Bluetooth steps have
                                // been started.
                                EventBusUtils.post(new EventUnbindHeadset(info));
                            }

                            @Override
                            public void onFailed() {
                                // The binding is left as it was; only the loading layer is hidden
                                // so the user can retry.
                                ToastUtil.showToast(mContext, getString(R.string.delete_device_failed));
                                findViewById(R.id.layout_loading).setVisibility(View.GONE);
                            }
                        });
                    }).show();
        } else if (v.getId() == R.id.ll_modify_nickname) {
            StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_ALTER_EARPHONE_NAME, getCurPage());
            UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_ALTER_EARPHONE_NAME);
            // The rename screen gets the whole record and returns the new name as "nickname",
            // which onActivityResult handles.
            Intent intent =new Intent("com.mivaro.ailabs.soundbox.action.MODIFY_DEVICE_NAME");
            intent.putExtra("device_info", info);
            startActivityForResult(intent, REQUEST_MODIFY_DEVICE_NAME);
        } else if (v.getId() == R.id.rl_custom_key_l) {
            // Left-key setup requires both earbuds to be connected, charging or fully charged. If
            // either side is in any other state, a not-connected toast is shown.
            TWSStatus twsStatus = BluetoothDeviceManager.getInstance().getCurrentDevice().getTWSStatus();
            if (twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.CONNECTED && twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.CHARGING && twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.FULLY_CHARGED
                    ||
                    twsStatus.getRightStatus() != TWSStatus.DeviceStatus.CONNECTED && twsStatus.getRightStatus() != TWSStatus.DeviceStatus.CHARGING && twsStatus.getRightStatus() != TWSStatus.DeviceStatus.FULLY_CHARGED
            ) {
                ToastUtil.showToast(this, R.string.tws_not_connected);
                return;
            }
                // The picker gets the action to edit and, when a device is current, its present
                // function as "default"; its result returns under REQUEST_SET_CUSTOM_KEY.
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_CUSTOM_KEY_FUNC");
                intent.putExtra("action", CustomKeyAction.TWS_LEFT_LONG_CLICK);
                if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null)
                    intent.putExtra("default", BluetoothDeviceManager.getInstance().getCurrentDevice().getCustomKeyFunction(CustomKeyAction.TWS_LEFT_LONG_CLICK));
                startActivityForResult(intent, REQUEST_SET_CUSTOM_KEY);

        } else if (v.getId() == R.id.rl_custom_key_r) {
            // Same two-earbud check as the left key, followed by the same picker for the right
            // long-press action.
            TWSStatus twsStatus = BluetoothDeviceManager.getInstance().getCurrentDevice().getTWSStatus();
            if (twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.CONNECTED && twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.CHARGING && twsStatus.getLeftStatus() != TWSStatus.DeviceStatus.FULLY_CHARGED
                    ||
                    twsStatus.getRightStatus() != TWSStatus.DeviceStatus.CONNECTED && twsStatus.getRightStatus() != TWSStatus.DeviceStatus.CHARGING && twsStatus.getRightStatus() != TWSStatus.DeviceStatus.FULLY_CHARGED
            ) {
                ToastUtil.showToast(this, R.string.tws_not_connected);
                return;
            }
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_CUSTOM_KEY_FUNC");
                intent.putExtra("action", CustomKeyAction.TWS_RIGHT_LONG_CLICK);
                if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null)
                    intent.putExtra("default", BluetoothDeviceManager.getInstance().getCurrentDevice().getCustomKeyFunction(CustomKeyAction.TWS_RIGHT_LONG_CLICK));
                startActivityForResult(intent, REQUEST_SET_CUSTOM_KEY);

        } else if (v.getId() == R.id.tv_device_connect) {
            // The three connect buttons only forward to the status view; it changes the connection
            // and reports back through onConnectionStateChanged.
            mConnectionStatusView.connectTvClick();
        } else if (v.getId() == R.id.tv_device_connect_cancel) {
            mConnectionStatusView.connectCancelTvClick();
        } else if (v.getId() == R.id.tv_device_connect_disconnect) {
            mConnectionStatusView.connectDisconnectTvClick();
        }
    }





    /**
     * Fills the rows from the live device and picks by model which rows apply. Callers must first
     * confirm that the current device is this record's MAC.
     */
    private void handleDeviceConnected() {
        MobileAccessoryDevice device = BluetoothDeviceManager.getInstance().getCurrentDevice();
        String version = device.getCurrentDeviceConfig().getFirmwareEdition();
        tv_device_firmware.setText(version);
        tv_rom_version.setText(version);
        mConnectionStatusView.setDevicePower(device.getDevicePower());
        mConnectionStatusView.setFarfeildWakeupEnabled(device.isFarfeildWakeupEnabled());
        cb_switch_isVoice.setChecked(device.isFarfeildWakeupEnabled());
        mConnectionStatusView.setTwsStatus(device.getTWSStatus());
        rl_FarfieldWakeupEnabled.setVisibility(View.GONE);
        // "Biu S1" shows a read-only version row, BT_SOUNDBOX models show neither firmware row,
        // and all other models show the upgrade row.
        if ("Biu S1".equals(info.getDeviceModel())) {
            rl_rom_update.setVisibility(View.GONE);
            rl_rom_version.setVisibility(View.VISIBLE);
        } else if (BluetoothUtils.getDeviceType(info.getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            rl_rom_update.setVisibility(View.GONE);
            rl_rom_version.setVisibility(View.GONE);
        } else {
            rl_rom_update.setVisibility(View.VISIBLE);
            rl_rom_version.setVisibility(View.GONE);
        }
        // Custom long-press keys exist only on TWS models; a function not yet reported by the
        // device shows as empty text.
        if (BluetoothUtils.isTws(info.getDeviceModel())) {
            rl_custom_key_l.setVisibility(View.VISIBLE);
            rl_custom_key_r.setVisibility(View.VISIBLE);
            CustomKeyFunction customKeyFunction_l = device.getCustomKeyFunction(CustomKeyAction.TWS_LEFT_LONG_CLICK);
            CustomKeyFunction customKeyFunction_r = device.getCustomKeyFunction(CustomKeyAction.TWS_RIGHT_LONG_CLICK);
            if (customKeyFunction_l != null) {
                tv_custom_key_value_l.setText(customKeyFunction_l.getShowText());
            } else {
                tv_custom_key_value_l.setText("");
            }
            if (customKeyFunction_r != null) {
                tv_custom_key_value_r.setText(customKeyFunction_r.getShowText());
            } else {
                tv_custom_key_value_r.setText("");
            }
        } else {
            rl_custom_key_l.setVisibility(View.GONE);
            rl_custom_key_r.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every row whose content comes from the live device, because those values mean nothing
     * without a connection to this headset.
     */
    private void handleDeviceDisconnected() {
        rl_FarfieldWakeupEnabled.setVisibility(View.GONE);
        rl_rom_update.setVisibility(View.GONE);
        rl_rom_version.setVisibility(View.GONE);
        rl_custom_key_l.setVisibility(View.GONE);
        rl_custom_key_r.setVisibility(View.GONE);
    }

    /**
     * Same rows hidden as when disconnected; they come back only once CONNECTED is reported for
     * this MAC.
     */
    private void handleDeviceConnecting() {
        rl_FarfieldWakeupEnabled.setVisibility(View.GONE);
        rl_rom_update.setVisibility(View.GONE);
        rl_rom_version.setVisibility(View.GONE);
        rl_custom_key_l.setVisibility(View.GONE);
        rl_custom_key_r.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // The listener is unregistered here. A key result arriving later is delivered in
        // onActivityResult, before onResume registers the listener again.
        super.onPause();
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
        // Clearing here does not lose a just-sent key change: onActivityResult runs after onPause
        // and sets the pending values again before onResume.
        pendingAction = null;
        pendingFunction = null;
    }

    /**
     * Set only after deleting a connected device; both receivers ignore broadcasts until it is
     * true and clear it once they finish the screen.
     */
    volatile boolean isWaitBoundState = false;

    /**
     * Closes the screen when this MAC reaches BOND_NONE after removeBond; bonding and bonded
     * states are ignored.
     */
    private BroadcastReceiver boundStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWaitBoundState) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // -1 is the fallback when the extra is missing and matches no case.
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:

                        break;
                    case BluetoothDevice.BOND_NONE:
                        // Bond changes for other devices are ignored, so the MAC must match this
                        // record.
                        if (remoteDevice != null && info != null && info.getDeviceMac().equals(remoteDevice.getAddress())) {
                            ToastUtil.showToast(mContext, getString(R.string.delete_device_success));
                            isWaitBoundState = false;
                            finish();
                        }


                        break;
                }

            }
        }
    };


    @Override
    public void onDestroy() {
        // Removes the two receivers registered in onCreate, keeping registration and removal
        // paired.
        unregisterReceiver(boundStateReceiver);
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new name is applied only when non-empty. The local record is updated and an alias
        // event is posted so other screens showing this device refresh.
        if (requestCode == REQUEST_MODIFY_DEVICE_NAME && resultCode == RESULT_OK) {
            String newDeviceName = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(newDeviceName)) {
                tv_device_nickname.setText(newDeviceName);
                info.setDeviceAlias(newDeviceName);
                EventBusUtils.post(new DeviceAliasChangedEvent(info));
            }
        } else if (requestCode == REQUEST_SET_CUSTOM_KEY && resultCode == RESULT_OK) {
            // The chosen function is sent only while a device is connected; otherwise the result
            // is dropped and nothing is marked pending.
            if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
                CustomKeyAction action = (CustomKeyAction) data.getSerializableExtra("action");
                CustomKeyFunction func = (CustomKeyFunction) data.getSerializableExtra("func");
                pendingAction = action;
                pendingFunction = func;
                // The reply is expected in onCustomKeyChanged, which checks it against the pending
                // pair saved just above.
                BluetoothDeviceManager.getInstance().getCurrentDevice().setCustomKeyFunction(action, func);
            }
        } else if (requestCode == 909 && mConnectionStatusView != null) {
            // Request started from the connection status view
            mConnectionStatusView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the status view, which made the requests; before it is inflated
        // they are not handled.
        if(mConnectionStatusView!=null){
            mConnectionStatusView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the back button in the title bar, so the caller gets RESULT_OK in both cases.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Shows exactly one of connect, cancel or disconnect for each known state; any other value
        // leaves the buttons unchanged.
        switch (state) {
            case ConnectionStatusView.CONNECT_STATE_CONNECTED:
                connectTv.setVisibility(View.GONE);
                connectDisconnectTv.setVisibility(View.VISIBLE);
                connectCancelTv.setVisibility(View.GONE);
                break;
            case ConnectionStatusView.CONNECT_STATE_CONNECTING:
                connectTv.setVisibility(View.GONE);
                connectDisconnectTv.setVisibility(View.GONE);
                connectCancelTv.setVisibility(View.VISIBLE);
                break;
            case ConnectionStatusView.CONNECT_STATE_DISCONNECTED:
                connectTv.setVisibility(View.VISIBLE);
                connectDisconnectTv.setVisibility(View.GONE);
                connectCancelTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Second way to detect a finished delete: this MAC's profile reports disconnected and neither
     * A2DP nor HFP is still connected.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWaitBoundState) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (remoteDevice != null && info != null && info.getDeviceMac().equals(remoteDevice.getAddress())) {
                        // One profile can drop before the other; waiting for both avoids closing
                        // while audio is still linked.
                        if (!BluetoothDeviceManager.getInstance().isConnectedA2dp(remoteDevice) && !BluetoothDeviceManager.getInstance().isConnectedHfp(remoteDevice)) {
                            ToastUtil.showToast(mContext, getString(R.string.delete_device_success));
                            isWaitBoundState = false;
                            finish();
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps rows, power, TWS status, firmware and custom keys in step with the manager while
     * registered between onResume and onPause.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {
            // Discovery is cancelled once connected. The connected layout is shown only if the new
            // current device is this record; another headset gives the disconnected layout.
            if (newStatus == BluetoothStatus.CONNECTED) {
                BluetoothDeviceManager.getInstance().cancelDiscovery();
                LogUtils.debug("BluetoothStatus=" + "contented");
                if (BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equals(info.getDeviceMac())) {
                    handleDeviceConnected();
                } else {
                    handleDeviceDisconnected();
                }
            } else if (newStatus == BluetoothStatus.CONNECTING) {
                handleDeviceConnecting();
            } else {
                LogUtils.debug("BluetoothStatus=" + newStatus.name());
                handleDeviceDisconnected();
            }
        }

        @Override
        public void onFarfeildWakeupStatusChanged(boolean isEnabled) {
            LogUtils.debug("onFarfeildWakeupStatusChanged=" + isEnabled);
            cb_switch_isVoice.setChecked(isEnabled);
            mConnectionStatusView.setFarfeildWakeupEnabled(isEnabled);
        }

        @Override
        public void onDevicePowerChanged(int power) {
            mConnectionStatusView.setDevicePower(power);
        }

        @Override
        public void onTWSStatusChanged(TWSStatus status) {
            mConnectionStatusView.setTwsStatus(status);
        }

        @Override
        public void onDeviceConfigChanged(DeviceConfig config) {
            // A null config or empty firmware edition clears both version labels instead of
            // leaving an old value.
            if (config != null && !TextUtils.isEmpty(config.getFirmwareEdition())) {
                tv_device_firmware.setText(config.getFirmwareEdition());
                tv_rom_version.setText(config.getFirmwareEdition());
            } else {
                tv_device_firmware.setText("");
                tv_rom_version.setText("");
            }
        }

        @Override
        public void onCustomKeyChanged(Map<CustomKeyAction, CustomKeyFunction> keyMap) {
            // Reports the result of the last assignment once: success only if the map holds the
            // requested function for the pending action. The pending pair is then cleared so later
            // updates give no toast.
            if (pendingAction != null && pendingFunction != null) {
                if (keyMap.get(pendingAction) == pendingFunction) {
                    ToastUtil.showToast(DeviceSettingActivity.this, R.string.setting_success);
                } else {
                    ToastUtil.showToast(DeviceSettingActivity.this, R.string.setting_failed);
                }
                pendingAction = null;
                pendingFunction = null;
            }
            // Both key labels are refreshed from each reported map, with empty text for an action
            // the map does not contain.
            CustomKeyFunction keyFunctionL = keyMap.get(CustomKeyAction.TWS_LEFT_LONG_CLICK);
            CustomKeyFunction keyFunctionR = keyMap.get(CustomKeyAction.TWS_RIGHT_LONG_CLICK);
            if (keyFunctionL != null) {
                tv_custom_key_value_l.setText(keyFunctionL.getShowText());
            } else {
                tv_custom_key_value_l.setText("");
            }
            if (keyFunctionR != null) {
                tv_custom_key_value_r.setText(keyFunctionR.getShowText());
            } else {
                tv_custom_key_value_r.setText("");
            }
        }
    };


}
