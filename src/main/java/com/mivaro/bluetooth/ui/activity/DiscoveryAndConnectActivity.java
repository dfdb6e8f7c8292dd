/*
 * Runs the flow that pairs the app with a Bluetooth accessory: it scans for a target product,
 * lists matching devices, connects to the chosen one and registers it with the cloud service. A
 * `StateMachine` holds the current `State`, and `onStateChanged` redraws the screen for each new
 * state. Events from `BluetoothDeviceManager` reach the `bluetoothStatusListener` field. A
 * `WeakHandler` delivers the 30-second discovery check, the connect timeout and the delayed
 * Bluetooth-enabled check. `onCreate` only registers the listener and asks for location
 * permission. `goToFinish` then calls `handleIntent`, which sets `targetProduct` and chooses
 * between connecting to a given device and starting discovery. Most later steps read
 * `targetProduct`, so they rely on that call having run first.
 */
package com.mivaro.bluetooth.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.ResImageGetter;
import com.mivaro.aiheadset.utils.StateMachine;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBindHeadset;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.HeadsetDeviceListChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.bluetooth.ui.widget.BluetoothDeviceListView;
import com.mivaro.bluetooth.ui.widget.BluetoothDeviceView;
import com.mivaro.bluetooth.ui.widget.DeviceIconView;
import com.mivaro.bluetooth.ui.widget.GalaxyView;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceInfo;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;
import com.mivaro.statistic.UmengStatisticsUtils;

/**
 * Implements three listener roles. State changes redraw the UI. Handler messages carry the
 * timeouts. List selections start a connection.
 */
public class DiscoveryAndConnectActivity extends BluetoothBaseActivity implements StateMachine.StateChangedListener<DiscoveryAndConnectActivity.State>, WeakHandler.Callback, BluetoothDeviceListView.OnBluetoothDeviceSelectedListener {

    /**
     * Passed to `gotoLocationSettings`. When that screen returns, `onActivityResult` checks the
     * location service again under this code.
     */
    private static final int REQUEST_CODE_LOCATION_SERVICE = 123;

    /**
     * States of the flow. `IDLE` lasts until `handleIntent` runs. `DISCOVERING` moves to `LIST`
     * when the first matching device is found, or to `NOT_FOUND` otherwise. `CONNECTING` ends in
     * `SUCCESS` or `FAILED`.
     */
    enum State {
        IDLE,
        ENABLE_BLUETOOTH,
        DISCOVERING,
        LIST,
        NOT_FOUND,
        CONNECTING,
        FAILED,
        SUCCESS
    }

    /**
     * Milliseconds from discovery start until `handleMessage` checks whether any matching device
     * was listed. 30000 ms is 30 s.
     */
    private static final int CHECK_DEVICE_DELAYED = 30000;
    /**
     * Milliseconds a connection may take once armed. Only `onBluetoothDeviceSelected` arms it; the
     * direct-connect path in `handleIntent` does not.
     */
    private static final int CONNECT_TIMEOUT_DELAYED = 30000;

    private View topSpace;
    private GalaxyView galaxyView1;
    private GalaxyView galaxyView2;
    private BluetoothDeviceView deviceView;
    private TextView deviceName;
    private Group discoveryGroup;
    private Group connectingGroup;
    private DeviceIconView notFoundIcon;
    private Group notFoundGroup;
    private Group failedGroup;
    private Group successGroup;
    private Group buyGroup;
    private BluetoothDeviceListView deviceListView;
    private TextView titleTv;
    private TextView tipsTv;
    private TextView failedGuideTv;

    /**
     * Single source of the current flow state. Each `changeStateTo` call notifies `onStateChanged`
     * on this activity.
     */
    private StateMachine<State> mStateMachine;
    /**
     * Delivers `MESSAGE_CHECK_DEVICE` and `MESSAGE_CONNECT_TIMEOUT` to `handleMessage`, and runs
     * `checkBluetoothEnableTask`.
     */
    private WeakHandler<DiscoveryAndConnectActivity> mHandler;
    private static final int MESSAGE_CHECK_DEVICE = 110;
    private static final int MESSAGE_CONNECT_TIMEOUT = 111;

    /**
     * Product being added, set in `handleIntent`. Discovered device names are matched against its
     * device model, and its name and model drive the tips and titles.
     */
    private SupportedDeviceInfo.SupportedProductInfo targetProduct;
    /**
     * Device the user is connecting to. Status events are matched against it by address, and
     * `null` means no connection attempt is in progress.
     */
    private BluetoothDevice selectedDevice;
    private TextView btnDiscoveryAndConnectBuyEarphones;
    private String targetDeviceModel;
    private String targetProductId;

    /**
     * Optional alias from the launch intent. If non-empty, `doCloudBound` uses it in preference to
     * a generated soundbox alias.
     */
    private String expectedDeviceAlias;
    private String targetModel;
    /**
     * Reacts to manager events. Only events for `selectedDevice`, matched by address, can end a
     * connection attempt.
     */
    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onDiscoveryStarted() {
            // Removing before re-sending keeps at most one pending check, so a restarted scan gets
            // a fresh 30 s window.
            mHandler.removeMessages(MESSAGE_CHECK_DEVICE);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_DEVICE, CHECK_DEVICE_DELAYED);
        }

        @Override
        public void onDiscoveryFinished() {
            // An empty list ends in `NOT_FOUND` unless the flow already succeeded. Either way a
            // find-device statistic is logged with the outcome.
            if (deviceListView.getDevices().size() == 0 && !mStateMachine.isState(State.SUCCESS)) {
                mStateMachine.changeStateTo(State.NOT_FOUND);
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.FIND_DEVICE, "未找到");
            }else {
                UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.FIND_DEVICE, "找到");
            }
            // Discovery has ended, so the 30 s check would be redundant.
            mHandler.removeMessages(MESSAGE_CHECK_DEVICE);
        }

        @Override
        public void onAvailableDeviceFound(BluetoothDevice device) {
            // Devices are kept only when `isSameDeviceModel` matches their name to the target
            // model. Devices found before `targetProduct` is set are dropped. The first match
            // moves `DISCOVERING` to `LIST`; later matches are only appended.
            if (targetProduct != null) {
                if (BluetoothUtils.isSameDeviceModel(targetProduct.getSupportedDeviceInfo().getDeviceModel(), device.getName())) {
                    deviceListView.addDevice(device);
                    if (mStateMachine.isState(State.DISCOVERING)) {
                        mStateMachine.changeStateTo(State.LIST);
                    }
                }
            }
        }

        @Override
        public void onBluetoothStatusChanged(@NonNull BluetoothStatus oldStatus, @NonNull BluetoothStatus newStatus, @Nullable BluetoothDevice device) {
            // Any change away from `DISABLED` counts as Bluetooth coming on, whatever the new
            // status is. Because this branch is tested first, such an event never reaches the
            // connect checks below.
            if (oldStatus == BluetoothStatus.DISABLED) {
                onBluetoothEnabled();
            } else if (newStatus == BluetoothStatus.CONNECTED && selectedDevice != null && device != null && selectedDevice.getAddress().equals(device.getAddress())) {
                mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
                // 连接成功
                if (targetProduct == null) {
                    // Binding needs a product, so a connection without one is reported as a
                    // failure.
                    mStateMachine.changeStateTo(State.FAILED);
                    return;
                }
                doCloudBound(targetProduct, device);
            } else if (newStatus == BluetoothStatus.DISCONNECTED && selectedDevice != null && device != null && selectedDevice.getAddress().equals(device.getAddress())) {
                // A disconnect after `SUCCESS` is ignored, so a later drop does not replace the
                // success screen.
                if (!mStateMachine.isState(State.SUCCESS)) {
                    mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
                    mStateMachine.changeStateTo(State.FAILED);
                }
            }
        }
    };
    /**
     * Runs 3 s after the window regains focus. If Bluetooth is still off, a flow waiting in
     * `ENABLE_BLUETOOTH` gives up with `NOT_FOUND`.
     */
    private Runnable checkBluetoothEnableTask = () -> {
        if (hasWindowFocus() && !isBluetoothEnabled() && mStateMachine.isState(State.ENABLE_BLUETOOTH)) {
            mStateMachine.changeStateTo(State.NOT_FOUND);
        } else if (hasWindowFocus() && !isBluetoothEnabled() && mStateMachine.isState(State.LIST)) {
            // In `LIST`, forgetting the selection stops `onBluetoothEnabled` from reconnecting to
            // that device later.
            selectedDevice = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setLightStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_discovery_and_connect);
        topSpace = findViewById(R.id.space_discovery_and_connect_top);
        // On API 23 and above, the top space is pushed down by the status bar height, so content
        // sits below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewWrapper wrapper = new ViewWrapper(topSpace);
            wrapper.setTopMargin(WindowUtils.getStatusBarHeight(this));
        }
        titleTv = findViewById(R.id.tv_discovery_and_connect_discovery_title);
        tipsTv = findViewById(R.id.tv_discovery_and_connect_discovery_tips);
        failedGuideTv = findViewById(R.id.tv_discovery_and_connect_failed_guide);
        deviceView = findViewById(R.id.bdv_device);
        deviceName = findViewById(R.id.tv_discovery_and_connect_discovery_device_name);
        discoveryGroup = findViewById(R.id.group_discovery);
        buyGroup = findViewById(R.id.group_buy);
        deviceListView = findViewById(R.id.bdlv_bluetooth_devices);
        deviceListView.setOnBluetoothDeviceSelectedListener(this);
        connectingGroup = findViewById(R.id.group_connecting);
        notFoundIcon = findViewById(R.id.div_discovery_and_connect_not_found);
        notFoundGroup = findViewById(R.id.group_not_found);
        // Result groups start hidden. From here on `onStateChanged` decides which group is
        // visible.
        notFoundGroup.setVisibility(View.GONE);
        failedGroup = findViewById(R.id.group_connect_failed);
        failedGroup.setVisibility(View.GONE);
        successGroup = findViewById(R.id.group_connect_success);
        successGroup.setVisibility(View.GONE);
        galaxyView1 = findViewById(R.id.gv_galaxy1);
        galaxyView2 = findViewById(R.id.gv_galaxy2);
        btnDiscoveryAndConnectBuyEarphones = findViewById(R.id.btn_discovery_and_connect_buy_earphones);
        // The listener is attached before any transition, so the first change made by
        // `handleIntent` already updates the UI.
        mStateMachine = new StateMachine<>(State.IDLE);
        mStateMachine.setStateChangedListener(this);
        mHandler = new WeakHandler<>(this);
        // Registered here and unregistered in `onDestroy`, so events stop with the activity.
        BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
        // Starts the flow with the permission request. `handleIntent` is reached later through
        // `goToFinish`, not from here.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // A result carrying 908, the code `checkPermission` uses, repeats the permission request.
        if (requestCode == 908) {
            checkPermission();
        }else if (REQUEST_CODE_LOCATION_SERVICE == requestCode) {
            // After the location settings screen, discovery resumes only if the service is now on;
            // otherwise the flow shows `FAILED`.
            if(BluetoothUtils.isLocationServiceEnabled(this)){
                startDiscovery(null);
            }else {
                mStateMachine.changeStateTo(State.FAILED);
            }
        }
    }

    private void checkPermission() {
        // Request code 908 must match the check in `onActivityResult`.
        requestPermissions(this, getLocationPermissionItem(), "设备添加", "位置信息", 908);
    }

    @Override
    public void goToClose() {
        super.goToClose();
        finish();
    }

    @Override
    public void goToFinish() {
        super.goToFinish();
        // Uses `getIntent()`, which `onNewIntent` keeps current through `setIntent`.
        handleIntent(getIntent());
    }

    @Override
    public void onStateChanged(State oldState, State newState, Parcelable... params) {
        LogUtils.debug("Process state changed from " + oldState + " to " + newState);
        switch (newState) {
            case ENABLE_BLUETOOTH:
                // Drops a focus check posted earlier. That check would see this state with
                // Bluetooth off and jump straight to `NOT_FOUND`.
                mHandler.removeCallbacks(checkBluetoothEnableTask);
                deviceListView.clearDevices();
                titleTv.setText(R.string.discovery_and_connect_status_enable_bluetooth);
                tipsTv.setText("");
                deviceView.onDiscovery();
                deviceName.setText("");
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                discoveryGroup.setVisibility(View.VISIBLE);
                galaxyView1.startAnim();
                galaxyView2.startAnim();
                // Posting to the view queues `startAnim` behind the visibility changes made above.
                deviceView.post(deviceView::startAnim);
                break;
            case DISCOVERING:
                deviceListView.clearDevices();
                titleTv.setText(R.string.discovery_and_connect_status_discovery);
                setConnectTips();
                deviceView.onDiscovery();
                // Reads `targetProduct` without a check. `DISCOVERING` is only entered after
                // `handleIntent` has set it.
                deviceName.setText(targetProduct.getProductName());
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                discoveryGroup.setVisibility(View.VISIBLE);
                galaxyView1.startAnim();
                galaxyView2.startAnim();
                deviceView.post(deviceView::startAnim);
                break;
            case NOT_FOUND:
                titleTv.setText(R.string.discovery_and_connect_status_no_device_found);
                // Tips are tested in order: TWS, then the exact model "Biu S1", then soundbox
                // type, then generic. A model matching several rules gets the first one's text.
                if (BluetoothUtils.isTws(targetProduct.getSupportedDeviceInfo().getDeviceModel())) {
                    tipsTv.setText(R.string.discovery_and_connect_tips_discovery_failed_tws);
                } else if ("Biu S1".equals(targetProduct.getSupportedDeviceInfo().getDeviceModel())) {
                    tipsTv.setText(R.string.discovery_and_connect_tips_discovery_failed_sport);
                } else if (BluetoothUtils.getDeviceType(targetProduct.getSupportedDeviceInfo().getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
                    tipsTv.setText(R.string.discovery_and_connect_tips_discovery_soundbox);
                } else {
                    tipsTv.setText(R.string.discovery_and_connect_tips_discovery_failed);
                }
                deviceView.stopAnim();
                galaxyView1.stopAnim();
                galaxyView2.stopAnim();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.VISIBLE);
                break;
            case LIST:
                titleTv.setText(R.string.discovery_and_connect_status_select);
                // The list screen reuses the connecting tips. The galaxy animations keep running
                // here; only the device animation stops.
                setConnectingTips();
                deviceView.stopAnim();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
                titleTv.setText(R.string.discovery_and_connect_status_connecting);
                setConnectingTips();
                deviceView.onConnecting();
                galaxyView1.stopAnim();
                galaxyView2.stopAnim();
                discoveryGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.VISIBLE);
                deviceView.post(deviceView::startAnim);
                break;
            case SUCCESS:
                // Runs before the UI updates, so the timeout is cleared and `RESULT_OK` is set as
                // soon as success is reached.
                handleConnectSuccess();
                titleTv.setText(R.string.discovery_and_connect_connected_title);
                tipsTv.setText(getString(R.string.discovery_and_connect_connected_tips, targetProduct.getProductName()));
                deviceView.stopAnim();
                galaxyView1.stopAnim();
                galaxyView2.stopAnim();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                failedGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                successGroup.setVisibility(View.VISIBLE);
                // `params[0]` is the device passed to `changeStateTo(State.SUCCESS, device)`. The
                // bind event is posted only when a cloud record exists for that address.
                if (params != null && params.length > 0) {
                    BluetoothDevice device = (BluetoothDevice) params[0];
                    CloudBoundedDeviceInfo cloudBoundedDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(device.getAddress());
                    if (cloudBoundedDeviceInfo != null) {
                        EventBusUtils.postSticky(new EventBindHeadset(cloudBoundedDeviceInfo));
                    }
                }
                break;
            case FAILED:
                handleConnectFailed();
                titleTv.setText(R.string.discovery_and_connect_connected_failed_title);
                tipsTv.setText(getString(R.string.discovery_and_connect_connected_failed_tips, targetProduct.getProductName()));
                // The guide text follows the selected device's broadcast name. With no selection,
                // the generic guide is shown.
                if(selectedDevice != null){
                    if(BluetoothUtils.isTws(selectedDevice.getName())){
                        failedGuideTv.setText(R.string.discovery_and_connect_connected_failed_guide_tws);
                    }else if(BluetoothUtils.getDeviceType(selectedDevice.getName()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX){
                        failedGuideTv.setText(R.string.discovery_and_connect_connected_failed_guide_soundbox);
                    }else{
                        failedGuideTv.setText(R.string.discovery_and_connect_connected_failed_guide);
                    }
                }else{
                    failedGuideTv.setText(R.string.discovery_and_connect_connected_failed_guide);
                }
                deviceView.stopAnim();
                galaxyView1.stopAnim();
                galaxyView2.stopAnim();
                discoveryGroup.setVisibility(View.GONE);
                connectingGroup.setVisibility(View.GONE);
                notFoundGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                deviceListView.setVisibility(View.GONE);
                failedGroup.setVisibility(View.VISIBLE);
                break;
            case IDLE:
                break;
        }
        // For soundbox products the buy group is hidden after every transition. For other products
        // its visibility is never changed here.
        if (BluetoothUtils.getDeviceType(targetProduct.getSupportedDeviceInfo().getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            buyGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The `ADD_NEW_DEVICE` action supplies a device and goes straight to connecting. Any other
     * action reads the target model and product from extras and starts discovery.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.mivaro.ailabs.soundbox.action.ADD_NEW_DEVICE".equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra("device");
            selectedDevice = device;
            // The device's broadcast name is used as its model for both the icon type and the
            // product lookup.
            String deviceModel = selectedDevice.getName();

            checkDeviceType(deviceModel);

            SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(deviceModel);
            // Takes the first product listed for that model.
            targetProduct = deviceInfo.getProductInfos().get(0);

            // `CONNECTING` is entered before connecting, so status events that follow meet the
            // right state.
            mStateMachine.changeStateTo(State.CONNECTING);
            MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
            // Addresses are compared ignoring case. A device already connected is either reported
            // as success, if the cloud already knows it, or bound now, without reconnecting.
            if (BluetoothDeviceManager.getInstance().isDeviceConnected() && currentDevice != null && currentDevice.getAddress().equalsIgnoreCase(selectedDevice.getAddress())) {
                if (CloudBoundedDeviceManager.getInstance().isCloundBounded(currentDevice.getAddress())) {
                    BluetoothDeviceManager.getInstance().tryUploadDeviceConnectionLog(currentDevice.getCurrentDeviceConfig(), currentDevice.getAddress());
                    // Passing the device lets `onStateChanged` look up its cloud record and post
                    // the bind event.
                    mStateMachine.changeStateTo(State.SUCCESS, currentDevice.getBluetoothDevice());
                } else {
                    doCloudBound(targetProduct, currentDevice.getBluetoothDevice());
                }
            } else {
                BluetoothDeviceManager.getInstance().connect(selectedDevice);
            }

        } else {
            // The discovery path starts with no selection, so stale status events cannot match.
            selectedDevice = null;
            expectedDeviceAlias = intent.getStringExtra("expected_device_alias");
            targetDeviceModel = intent.getStringExtra("device_model");
            targetModel = intent.getStringExtra("model");

            checkDeviceType(targetDeviceModel);

            targetProductId = intent.getStringExtra("device_product");
            SupportedDeviceInfo deviceInfo = SupportedDeviceManager.getInstance().getSupportedDeviceInfoByDeviceModel(targetDeviceModel);
            // Among the model's products, the one matching the `device_product` extra becomes the
            // target.
            targetProduct = deviceInfo.getProductInfoById(targetProductId);

            // With Bluetooth on, discovery starts now. Otherwise the flow waits in
            // `ENABLE_BLUETOOTH` and `onBluetoothEnabled` resumes it.
            if (isBluetoothEnabled()) {
                mStateMachine.changeStateTo(State.DISCOVERING);
                startDiscovery(null);
            } else {
                mStateMachine.changeStateTo(State.ENABLE_BLUETOOTH);
                enableBluetooth();
            }
        }
    }

    /**
     * Derives the device type from a model or name string and passes it to the three icon views,
     * so they show the same kind of device.
     */
    private void checkDeviceType(String deviceModel) {
        MobileAccessoryDevice.DeviceType type = BluetoothUtils.getDeviceType(deviceModel);
        deviceView.setDeviceType(type);
        deviceListView.setDeviceType(type);
        notFoundIcon.setDeviceType(type);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later calls to `getIntent` in `skip`, `gotoGuide` and `goToFinish` must see the new
        // action.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("DiscoveryAndConnectActivity is destroyed");
        // Clears every pending timeout and focus check so none fires on a destroyed activity.
        // Discovery is also cancelled.
        mHandler.removeCallbacksAndMessages(null);
        BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
        BluetoothDeviceManager.getInstance().cancelDiscovery();
    }

    @Override
    protected void onBluetoothEnabled() {
        // Resumes whatever was waiting for Bluetooth. A flow still in `IDLE` or `ENABLE_BLUETOOTH`
        // with a product starts discovery. A device chosen in `LIST` while Bluetooth was off is
        // connected now.
        if (targetProduct != null && (mStateMachine.isState(State.IDLE) || mStateMachine.isState(State.ENABLE_BLUETOOTH))) {
            startDiscovery(null);
        } else if (mStateMachine.isState(State.LIST) && selectedDevice != null) {
            onBluetoothDeviceSelected(selectedDevice);
        }
    }

    @Override
    protected void onBluetoothDisabled() {
        // Losing Bluetooth mid-scan stops the scan and its check, then shows `NOT_FOUND`.
        // Mid-connect, it cancels the timeout and shows `FAILED`.
        if (mStateMachine.isState(State.DISCOVERING)) {
            mHandler.removeMessages(MESSAGE_CHECK_DEVICE);
            BluetoothDeviceManager.getInstance().cancelDiscovery();
            mStateMachine.changeStateTo(State.NOT_FOUND);
        } else if (mStateMachine.isState(State.CONNECTING)) {
            mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
            if (!mStateMachine.isState(State.SUCCESS)) {
                mStateMachine.changeStateTo(State.FAILED);
            }
        }
    }

    /**
     * Soundbox models get their own connecting tip. A missing product or any other type gets the
     * generic one.
     */
    private void setConnectingTips() {
        String model = null;
        if (targetProduct != null) {
            model = targetProduct.getSupportedDeviceInfo().getDeviceModel();
        }
        if (model != null && BluetoothUtils.getDeviceType(model) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            tipsTv.setText(R.string.discovery_and_connect_tips_connecting_soundbox);
        } else {
            tipsTv.setText(R.string.discovery_and_connect_tips_connecting);
        }
    }

    /**
     * Discovery tips, tested in order: empty model gives blank text. A model starting with "SEWD"
     * gets HTML with an inline icon. Then "Biu S1", TWS and soundbox each get their own text, and
     * anything else is blank.
     */
    private void setConnectTips() {
        String model = null;
        if (targetProduct != null) {
            model = targetProduct.getSupportedDeviceInfo().getDeviceModel();
        }
        if (TextUtils.isEmpty(model)) {
            tipsTv.setText("");
        } else if (model.startsWith("SEWD")) {
            // The icon's resource id is written as the `img` source. `ResImageGetter` turns that
            // source back into a drawable for the `TextView`.
            String html = getString(R.string.discovery_and_connect_tips_discovery, "<img src='" + R.mipmap.bg_icon_playgray + "'/>");
            Html.ImageGetter imageGetter = new ResImageGetter(tipsTv);
            tipsTv.setText(Html.fromHtml(html, imageGetter, null));
        } else if ("Biu S1".equals(model)) {
            tipsTv.setText(R.string.discovery_and_connect_tips_discovery_sport);
        } else if (BluetoothUtils.isTws(model)) {
            tipsTv.setText(R.string.discovery_and_connect_tips_discovery_tws);
        } else if (BluetoothUtils.getDeviceType(model) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
            tipsTv.setText(R.string.discovery_and_connect_tips_discovery_soundbox);
        } else {
            tipsTv.setText("");
        }

    }

    /**
     * The `targetProduct` parameter shadows the field. On success it uploads the connection log,
     * syncs the alias, announces the changed device list and then enters `SUCCESS`. On failure it
     * enters `FAILED`.
     */
    private void doCloudBound(final SupportedDeviceInfo.SupportedProductInfo targetProduct, final BluetoothDevice device) {
        final String expectedAlias;
        if (!TextUtils.isEmpty(expectedDeviceAlias)) {
            expectedAlias = expectedDeviceAlias;
        } else {
            // With no alias given, only soundboxes get a default. It is a fixed prefix plus the
            // upper-cased address suffix; for example, suffix "a1b2" ends the alias in "A1B2". A
            // `null` suffix means no alias.
            if (BluetoothUtils.getDeviceType(device.getName()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
                String suffix = BluetoothUtils.getSuffix(device.getAddress());
                if (suffix != null) {
                    expectedAlias = "小Biu_" + suffix.toUpperCase();
                } else {
                    expectedAlias = null;
                }
            } else {
                expectedAlias = null;
            }
        }

        CloudBoundedDeviceManager.getInstance().createCloudBound(device.getAddress(), device.getName(), targetProduct, new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
            @Override
            public void onSuccess() {
                MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
                if (currentDevice != null) {
                    BluetoothDeviceManager.getInstance().tryUploadDeviceConnectionLog(currentDevice.getCurrentDeviceConfig(), currentDevice.getAddress());
                }

                CloudBoundedDeviceInfo cloudBoundedDeviceInfo = CloudBoundedDeviceManager.getInstance().getCloudBoundedDevice(device.getAddress());
                // The alias is synced only when one exists and the cloud record for this address
                // was found.
                if (!TextUtils.isEmpty(expectedAlias) && cloudBoundedDeviceInfo != null) {
                    syncDeviceAlias(expectedAlias, cloudBoundedDeviceInfo);
                }

                EventBusUtils.post(new HeadsetDeviceListChangedEvent(true));

                // `SUCCESS` comes last, so the list-changed event is posted before the success
                // screen shows.
                mStateMachine.changeStateTo(State.SUCCESS, device);
            }

            @Override
            public void onFailed() {
                mStateMachine.changeStateTo(State.FAILED);
            }
        });
    }

    /**
     * Saves the alias locally under a key ending in the device MAC, before the server call. The
     * local value stays even if the nickname update fails, which is only logged.
     */
    private void syncDeviceAlias(final String alias, final CloudBoundedDeviceInfo cloudBoundedDeviceInfo) {
        SharedPreferencesUtils.setParam(this, "bt_soundbox_default_alias_" + cloudBoundedDeviceInfo.getDeviceMac(), alias);
        CloudBoundedDeviceManager.getInstance().updateDeviceNickname(alias, cloudBoundedDeviceInfo.getId(), new CloudBoundedDeviceManager.CloudBoundedDevicesCallback() {
            @Override
            public void onSuccess() {
                LogUtils.info("Success sync device alias to " + alias);
                // Listeners are told of the new alias only after the server accepted it.
                EventBusUtils.post(new DeviceAliasChangedEvent(cloudBoundedDeviceInfo));
            }

            @Override
            public void onFailed() {
                LogUtils.warn("Failed sync device alias to " + alias);
            }
        });
    }

    /**
     * Also called from `onBluetoothEnabled` to retry. The old timeout is removed first so at most
     * one is pending. With Bluetooth off, only the device is stored and the state stays `LIST`, so
     * the retry can find it.
     */
    @Override
    public void onBluetoothDeviceSelected(BluetoothDevice device) {
        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        selectedDevice = device;
        if (!isBluetoothEnabled()) {
            enableBluetooth();
        } else {
            // The timeout is armed before the state change and connection, so it also covers the
            // cloud bind path.
            mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, CONNECT_TIMEOUT_DELAYED);
            mStateMachine.changeStateTo(State.CONNECTING);
            BluetoothDeviceManager.getInstance().cancelDiscovery();
            // If this device is already connected, the flow skips reconnecting and binds directly.
            if (BluetoothDeviceManager.getInstance().isDeviceConnected() && BluetoothDeviceManager.getInstance().getCurrentDevice().getAddress().equals(device.getAddress())) {
                doCloudBound(targetProduct, device);
            } else {
                MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
                // A different connected device is disconnected before connecting to the chosen
                // one.
                if (currentDevice != null && !currentDevice.getAddress().equals(device.getAddress())) {
                    BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
                }
                BluetoothDeviceManager.getInstance().connect(device);
            }
        }
    }

    /**
     * Callable as a view click handler or from code with `null`. Models that
     * `needCheckLocationServiceForBle` flags scan only with the location service on. Otherwise a
     * dialog offers the settings screen, and its result returns to `onActivityResult`; cancelling
     * shows `FAILED`.
     */
    public void startDiscovery(View view) {
        if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            if(BluetoothUtils.needCheckLocationServiceForBle(targetProduct.getSupportedDeviceInfo().getDeviceModel())){
                if(BluetoothUtils.isLocationServiceEnabled(this)){
                    // A new scan forgets the earlier selection so its status events no longer
                    // count.
                    selectedDevice = null;
                    mStateMachine.changeStateTo(State.DISCOVERING);
                    BluetoothDeviceManager.getInstance().startDiscovery();
                }else{
                    new CommonAlertDialog.Builder(this)
                            .setTitle(R.string.change_device_notify_title)
                            .setMessage(R.string.location_service_tips)
                            .setPositiveButton(R.string.location_service_goto, (dialog, which) -> BluetoothUtils.gotoLocationSettings(this, REQUEST_CODE_LOCATION_SERVICE))
                            .setNegativeButton(R.string.bluetooth_alert_dialog_cancel, (dialog, which) -> {
                                mStateMachine.changeStateTo(State.FAILED);
                            }).show();
                }
            }else{
                selectedDevice = null;
                mStateMachine.changeStateTo(State.DISCOVERING);
                BluetoothDeviceManager.getInstance().startDiscovery();
            }
        } else {
            // Without Bluetooth, the flow waits for `onBluetoothEnabled` to call back here.
            mStateMachine.changeStateTo(State.ENABLE_BLUETOOTH);
            enableBluetooth();
        }
    }

    public void buyEarphones(View view) {
        // Appends the query to the base URL. For example, model "M1" and product "P2" give base +
        // "modelId=M1&productId=P2". A missing extra is concatenated as the text "null".
        toWebview(UrlConstants.getBuyEarphone() + "modelId=" + targetModel + "&productId=" + targetProductId);
    }

    /**
     * Sets `RESULT_OK` so the caller sees success however the screen is left afterwards.
     */
    private void handleConnectSuccess() {
        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.BANDING_DEVICE, "成功");
        setResult(RESULT_OK);
    }

    private void handleConnectFailed() {
        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.BANDING_DEVICE, "失败");
    }

    /**
     * Back navigation finishes without setting a result here; any result already set by success is
     * kept.
     */
    public void gotoBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        gotoBack(null);
    }

    /**
     * When launched with `ADD_NEW_DEVICE`, the main screen is opened directly. Otherwise the
     * main-screen intent is returned as the result for the caller to start.
     */
    public void skip(View view) {
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_SKIP);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
        String action = getIntent().getAction();
        if ("com.mivaro.ailabs.soundbox.action.ADD_NEW_DEVICE".equals(action)) {
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Same routing as `skip`, sending the feature guide intent with the target model, or `null`
     * when no product is set.
     */
    public void gotoGuide(View view) {
        StatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_LEARN, Page.CONNECT_SUCCESS);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_LEARN);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.FIRST_HEAD_FUNCTION");
        intent.putExtra("device_model",targetProduct!=null?targetProduct.getSupportedDeviceInfo().getDeviceModel():null);
        String action = getIntent().getAction();
        if ("com.mivaro.ailabs.soundbox.action.ADD_NEW_DEVICE".equals(action)) {
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The device check acts only while the list is empty; once a device is listed, discovery
     * continues. The connect timeout drops whatever device is current and shows `FAILED`.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_CHECK_DEVICE) {
            if (deviceListView.getDevices().size() == 0) {
                LogUtils.warn("No device found in 30s, stop discovery.");
                BluetoothDeviceManager.getInstance().cancelDiscovery();
                mStateMachine.changeStateTo(State.NOT_FOUND);
            }
        } else if (msg.what == MESSAGE_CONNECT_TIMEOUT) {
            LogUtils.warn("Connect timeout.");
            BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
            mStateMachine.changeStateTo(State.FAILED);
        }
    }

    /**
     * Every focus gain schedules the Bluetooth check 3000 ms later, giving system dialogs time to
     * close before it inspects the state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mHandler.postDelayed(checkBluetoothEnableTask, 3000);
        }
    }

    /**
     * Without a network it shows a toast and returns before opening the page or logging. Otherwise
     * it opens the web page action with the URL extra, then logs the buy click.
     */
    public void toWebview(String url) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.no_net_tips));
            return;
        }
        LogUtils.debug("toWebview url: " + url);
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.BAIKE_WEBVIEW");
        intent.putExtra("url", url);
        startActivity(intent);
        UmengStatisticsUtils.getInstance().sendClickLog(Page.ClickInfo.CLICK_FAILBANDING_BUY);
    }
}
