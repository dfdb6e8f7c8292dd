/*
 * Abstract ConstraintLayout base for a card that shows and drives the Bluetooth connection to one
 * bound device held in deviceInfo. The view counts as showing only while it is attached and
 * VISIBLE. Entering that state registers an adapter-state receiver and a BluetoothDeviceManager
 * status listener, then recomputes the state. Leaving it unregisters both, drops pending requests
 * and cancels dialogs. A connect request passes a location permission check, then connects
 * directly, falls back to a 10 s discovery, or turns Bluetooth on and starts discovery once the
 * adapter leaves DISABLED; every state change goes through setConnectState, which notifies
 * subclasses and the optional listener.
 */
package com.mivaro.aiheadset.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.AttrRes;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PermissionsUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothStatusListener;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.device.IDevice;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ConnectionStatusView extends ConstraintLayout {

    /**
     * Three view states. Debug logging maps values back to names by the CONNECT_STATE_ prefix, so
     * any added state needs that prefix to be logged by name.
     */
    @Keep public static final int CONNECT_STATE_CONNECTED = 0;
    @Keep public static final int CONNECT_STATE_CONNECTING = 1;
    @Keep public static final int CONNECT_STATE_DISCONNECTED = 2;

    protected static final String RESOURCE_DETAIL_IMAGE = "detail_image";

    /**
     * Starts as DISCONNECTED, so a first setConnectState(CONNECT_STATE_DISCONNECTED) fires no
     * callback.
     */
    private int currentState = CONNECT_STATE_DISCONNECTED;

    /**
     * True only while attached and VISIBLE, as maintained by checkShowing. Every listener callback
     * except onConnectionUnavailable ignores events while this is false, and the permission
     * callback connects only if it is true.
     */
    private boolean isShowing = false;

    /**
     * The last dialogs shown are kept so that a new dialog, a successful connection or hiding the
     * view can cancel them.
     */
    private Dialog connectFailedDialog, connectionDialog;

    /**
     * Seeded from the manager at construction, then updated only by bluetoothReceiver, which is
     * registered only while the view is showing.
     */
    private int bluetoothStatus = BluetoothDeviceManager.getInstance().isBluetoothEnabled() ?
            BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing EXTRA_STATE gives Integer.MIN_VALUE, which checkBluetoothEnable treats
                // as not enabled.
                bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                    LogUtils.debug("bluetooth status change to " + ReflectUtils.getStaticIntFieldName(BluetoothAdapter.class, bluetoothStatus,
                            (field, name) -> name.startsWith("STATE_") || "ERROR".equals(name)));
                }
            }
        }
    };

    /**
     * isRequestEnableBluetooth is set while this view waits for the adapter it asked to turn on.
     * isRequestDiscovery is set while a discovery started by this view looks for the target MAC.
     * Cancelling or hiding the view clears both.
     */
    private boolean isRequestEnableBluetooth = false, isRequestDiscovery = false;

    /**
     * Optional external observer, told only the new state.
     */
    protected VerticalDeviceViewGroupListener verticalDeviceViewGroupListener;

    /**
     * Notifies only on a real change, so repeated calls with the same state are silent.
     */
    protected void setConnectState(int newState) {
        if (currentState != newState) {
            final int oldState = currentState;
            currentState = newState;
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("View status change from " + ReflectUtils.getStaticIntFieldName(ConnectionStatusView.class, oldState,
                        (field, name) -> name.startsWith("CONNECT_STATE_")) + " to " + ReflectUtils.getStaticIntFieldName(ConnectionStatusView.class, currentState,
                        (field, name) -> name.startsWith("CONNECT_STATE_") || "ERROR".equals(name)));
            }
            // Runs after currentState is updated, so getCurrentState inside the callback already
            // returns newState.
            onConnectionStateChanged(oldState, newState);
        }
    }

    /**
     * Runs 3 s after the window regains focus. If focus is still held, Bluetooth is neither on nor
     * turning on, and an enable request is pending, the request counts as declined. A later
     * adapter change then does not start discovery.
     */
    private Runnable checkBluetoothEnableTask = () -> {
        if (hasWindowFocus() && !checkBluetoothEnable() && isRequestEnableBluetooth) {
            LogUtils.debug("User canceled turning on bluetooth");
            isRequestEnableBluetooth = false;
        }
    };

    /**
     * Reads the broadcast-driven bluetoothStatus rather than querying the adapter. TURNING_ON
     * counts as enabled, so a slow enable is not taken for a refusal.
     */
    private boolean checkBluetoothEnable() {
        return bluetoothStatus == BluetoothAdapter.STATE_TURNING_ON || bluetoothStatus == BluetoothAdapter.STATE_ON;
    }

    /**
     * Losing focus, as when a system prompt covers the window, cancels the pending check.
     * Regaining focus restarts the 3 s timer.
     */
    @CallSuper
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        removeCallbacks(checkBluetoothEnableTask);
        if (hasWindowFocus) {
            postDelayed(checkBluetoothEnableTask, 3000L);
        }
    }

    public ConnectionStatusView(@NonNull Context context) {
        super(context);
    }

    public ConnectionStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclass hook. It runs after the connection state has been recomputed for new info, and
     * again when the alias changes.
     */
    protected abstract void onDeviceInfoChanged(CloudBoundedDeviceInfo info);

    protected CloudBoundedDeviceInfo deviceInfo;

    /**
     * updateDeviceInfo runs first so subclasses see a state that matches the new device. Passing
     * null yields DISCONNECTED unless this view's discovery is pending.
     */
    public void setDeviceInfo(CloudBoundedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        updateDeviceInfo();
        onDeviceInfoChanged(deviceInfo);
    }

    /**
     * Received only while attached, because registration follows attach and detach. The match uses
     * the event device's equals against deviceInfo, and only the alias is copied into the held
     * object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAliasChanged(DeviceAliasChangedEvent event) {
        LogUtils.debug("onDeviceAliasChanged -> "+event.getDevice());
        if (event.getDevice().equals(deviceInfo)) {
            deviceInfo.setDeviceAlias(event.getDevice().getDeviceAlias());
            onDeviceInfoChanged(deviceInfo);
        }
    }

    public CloudBoundedDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * deviceInfo must be set before calling, because connectInner reads its MAC. The actual
     * connection starts only from onFinish, and only if the view is still showing when the
     * permission flow ends; the other callbacks just log.
     */
    protected void connect() {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("connect " + deviceInfo.getShowName());
        }
        // Both location permissions are requested together in one flow.
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置"));
        permissions.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "位置"));
        HiPermission.create(getContext())
                .permissions(permissions)
                .title("设备连接")
                .msg("位置")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LogUtils.verbose("onClose");
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.verbose("onFinish 所申请的权限已完成");
                        if (isShowing) {
                            connectInner();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        LogUtils.verbose("onDeny permission = " + permission + " ,position=" + position);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogUtils.verbose("onGuarantee permission = " + permission + " ,position=" + position);
                    }
                }, 0x393);
    }

    /**
     * Entered only after permissions are settled, so deviceInfo must be non-null here.
     */
    private void connectInner() {
        // Drops any pending focus check so that a stale check cannot clear an enable request made
        // by this attempt.
        removeCallbacks(checkBluetoothEnableTask);
        // Records Bluetooth as the last-used category and posts the sticky current-device event
        // before any attempt, so both happen even if the connection fails.
        PreferenceUtils.setDeviceUseHistory(getContext(), IDevice.DeviceCategory.BLUETOOTH);
        EventBusUtils.postSticky(new StickyCurrentDeviceChangedEvent(deviceInfo));
        if (BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
            setConnectState(CONNECT_STATE_CONNECTING);
            // Fall back to discovery when a direct connection cannot be started
            if (!BluetoothDeviceManager.getInstance().connect(deviceInfo.getDeviceMac())) {
                // Discovery is capped at 10 s by cancelDiscoveryTask. onAvailableDeviceFound
                // connects on a MAC match, and onDiscoveryFinished shows the failure dialog if no
                // match was found.
                BluetoothDeviceManager.getInstance().startDiscovery();
                removeCallbacks(cancelDiscoveryTask);
                postDelayed(cancelDiscoveryTask, 10000L);
                isRequestDiscovery = true;
            }
        } else {
            // Tries three routes in order. First the manager enables Bluetooth directly and the
            // status listener waits for DISABLED to end. Failing that, the user is asked through
            // the Activity with request code 909, answered in onActivityResult. Otherwise the
            // failure dialog is shown.
            if (BluetoothDeviceManager.getInstance().setBluetoothEnabled(true)) {
                isRequestEnableBluetooth = true;
            } else if (getContext() instanceof Activity) {
                BluetoothUtils.enableBluetooth((Activity) getContext(), 909);
            } else {
                showConnectFailedDialog();
            }
        }
    }

    /**
     * Permission results are forwarded only when the context is an Activity; otherwise they are
     * dropped.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (getContext() instanceof Activity) {
            PermissionsUtils.getInstance().onRequestPermissionsResult((Activity) getContext(), requestCode, permissions, grantResults);
        }
    }

    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 909 reruns the whole flow, permission check included, once Bluetooth was
        // allowed; a refusal is not asked again.
        if (requestCode == 909 && resultCode == Activity.RESULT_OK) {
            connect();
        }
    }

    /**
     * The single place isShowing changes, and onShowingStateChanged runs only on a transition, so
     * registrations stay paired. For example, attaching while GONE gives false to false with no
     * registration; a later setVisibility(VISIBLE) gives true and registers.
     */
    private void checkShowing(boolean isAttachedToWindow, boolean isVisible) {
        boolean isShowingNew = isAttachedToWindow && isVisible;
        if (this.isShowing != isShowingNew) {
            this.isShowing = isShowingNew;
            onShowingStateChanged(this.isShowing);
        }
    }

    public interface VerticalDeviceViewGroupListener{
        void onConnectionStateChanged(int newState);
    }


    /**
     * The default forwards newState to the listener, so an override must call super to keep the
     * listener informed.
     */
    protected void onConnectionStateChanged(int oldState,int newState){
        if (verticalDeviceViewGroupListener!=null){
            verticalDeviceViewGroupListener.onConnectionStateChanged(newState);
        }
    }

    /**
     * Clears every pending flag and the discovery timeout, stops discovery and disconnects the
     * manager's current device. That device may not be deviceInfo's. It then forces DISCONNECTED.
     */
    protected void manualCancelConnect() {
        isRequestDiscovery = false;
        isRequestEnableBluetooth = false;
        found = false;
        removeCallbacks(cancelDiscoveryTask);
        BluetoothDeviceManager.getInstance().cancelDiscovery();
        BluetoothDeviceManager.getInstance().disconnectCurrentDevice();
        setConnectState(CONNECT_STATE_DISCONNECTED);
    }


    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Computes showing from the current visibility before registering for events.
        checkShowing(true, getVisibility() == VISIBLE);
        EventBusUtils.register(this);
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        // Passes false for attachment so everything is unregistered while the view is still
        // attached, before super's detach runs.
        checkShowing(false, getVisibility() == VISIBLE);
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    @CallSuper
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Uses the requested value rather than an effective visibility, so a hidden parent does
        // not change isShowing.
        checkShowing(isAttachedToWindow(), visibility == VISIBLE);
    }

    /**
     * Shown only when the host is a BaseActivity in front and this view is VISIBLE. It replaces
     * both current dialogs.
     */
    private void showUnavailableDialog(BluetoothDevice device, boolean isA2dpAvailable, boolean isHfpAvailable) {
        if (getContext() == null) {
            return;
        }
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (!((BaseActivity) getContext()).isInFront()) {
            return;
        }
        if (connectionDialog != null) {
            connectionDialog.cancel();
        }
        if (connectFailedDialog != null) {
            connectFailedDialog.cancel();
        }
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("showUnavailableDialog");
        }
        connectionDialog = BluetoothUtils.showConnectionUnavailableDialog((Activity) getContext(), device.getName(), isA2dpAvailable, isHfpAvailable);
    }

    /**
     * Uses the same guards and also skips while the current device is in OTA mode. Only the
     * previous failure dialog is cancelled here.
     */
    private void showConnectFailedDialog() {
        if (getContext() == null) {
            return;
        }
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        BaseActivity activity = (BaseActivity) getContext();
        if (!activity.isInFront()) {
            return;
        }
        if (BluetoothDeviceManager.getInstance().getCurrentDevice() != null && BluetoothDeviceManager.getInstance().getCurrentDevice().isInOTAMode()) {
            return;
        }
        if (connectFailedDialog != null) {
            connectFailedDialog.cancel();
        }
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("showConnectFailedDialog");
        }
        // The retry action is posted to the view's queue. With Bluetooth off it reruns connect,
        // which tries to enable it. If the target MAC is already the connected current device, it
        // shows only a toast; otherwise it reruns connect.
        connectFailedDialog = BluetoothUtils.showConnectFailedDialog(activity, deviceInfo.getDeviceModel(), (dialog, which) -> {
            post(() -> {
                if (!BluetoothDeviceManager.getInstance().isBluetoothEnabled()) {
                    connect();
                } else {
                    if (BluetoothDeviceManager.getInstance().isDeviceConnected() && BluetoothDeviceManager.getInstance().getCurrentDevice().getBluetoothDevice().getAddress().equalsIgnoreCase(deviceInfo.getDeviceMac())) {
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.main_already_connected, deviceInfo.getShowName()));
                    } else {
                        connect();
                    }
                }
            });
        });
    }

    /**
     * Set when the target MAC is seen; onDiscoveryFinished reads it to decide on failure, and each
     * new discovery resets it.
     */
    private boolean found = false;

    /**
     * Timeout action. The discovery-finished callback it triggers decides between success and
     * failure.
     */
    private Runnable cancelDiscoveryTask = () -> BluetoothDeviceManager.getInstance().cancelDiscovery();

    private BluetoothStatusListener bluetoothStatusListener = new BluetoothStatusListener() {
        @Override
        public void onDiscoveryStarted() {
            if (!isShowing) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("Discovery is started.");
            }
            found = false;
        }

        @Override
        public void onDiscoveryFinished() {
            if (!isShowing) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("Discovery is finished.");
            }
            // Only a discovery started by this view can report failure; other discoveries just
            // reset the flags.
            if (!found && isRequestDiscovery) {
                LogUtils.warn("Not found target device " + deviceInfo.getShowName());
                setConnectState(CONNECT_STATE_DISCONNECTED);
                showConnectFailedDialog();
            }
            isRequestDiscovery = false;
            found = false;
        }

        @Override
        public void onAvailableDeviceFound(BluetoothDevice device) {
            if (!isShowing) {
                return;
            }
            if (!isRequestDiscovery) {
                return;
            }
            if (deviceInfo == null) {
                return;
            }
            // The MAC comparison ignores case. On a match, the timeout and discovery are stopped
            // before connecting, and isRequestDiscovery is cleared so later sightings are ignored.
            if (device.getAddress().equalsIgnoreCase(deviceInfo.getDeviceMac())) {
                found = true;
                LogUtils.debug("found target device " + BluetoothUtils.getNameWithAddress(device) + ", connect it.");
                removeCallbacks(cancelDiscoveryTask);
                BluetoothDeviceManager.getInstance().cancelDiscovery();
                BluetoothDeviceManager.getInstance().connect(device);
                isRequestDiscovery = false;
            }
        }

        @Override
        public void onBluetoothStatusChanged(
                @NonNull BluetoothStatus oldStatus,
                @NonNull BluetoothStatus newStatus,
                @Nullable BluetoothDevice device) {
            if (!isShowing) {
                return;
            }
            if (deviceInfo == null) {
                return;
            }
            if (ConfigManager.getInstance()
                    .getBoolean("debug_mode")) {
                LogUtils.debug("onBluetoothStatusChanged " + oldStatus + " -----> " + newStatus);
            }
            // If the adapter just left DISABLED after this view asked for it, a 10 s discovery
            // starts and is marked as this view's. The early return keeps the device checks below
            // from resetting the state.
            if (oldStatus == BluetoothStatus.DISABLED) {
                removeCallbacks(checkBluetoothEnableTask);
                if (isRequestEnableBluetooth) {
                    setConnectState(CONNECT_STATE_CONNECTING);
                    BluetoothDeviceManager.getInstance().startDiscovery();
                    removeCallbacks(cancelDiscoveryTask);
                    postDelayed(cancelDiscoveryTask, 10000L);
                    isRequestEnableBluetooth = false;
                    isRequestDiscovery = true;
                    return;
                }
            }
            // A status with no device, or for another device's MAC, shows this card as
            // DISCONNECTED.
            if (device == null) {
                setConnectState(CONNECT_STATE_DISCONNECTED);
                return;
            }
            if (!deviceInfo.getDeviceMac()
                    .equalsIgnoreCase(device.getAddress())) {
                setConnectState(CONNECT_STATE_DISCONNECTED);
                return;
            }

            MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance()
                    .getCurrentDevice();
            // CONNECTED pulls power, wakeup and TWS values from the current device. CONNECTING
            // shows connecting, and any other status ends as DISCONNECTED.
            switch (newStatus) {
                case CONNECTED:
                    setConnectState(CONNECT_STATE_CONNECTED);
                    BluetoothDeviceManager.getInstance().cancelDiscovery();
                    if (connectionDialog != null) {
                        connectionDialog.cancel();
                    }
                    if (connectFailedDialog != null) {
                        connectFailedDialog.cancel();
                        connectFailedDialog = null;
                    }
                    if (null != currentDevice) {
                        setDevicePower(currentDevice.getDevicePower());
                        setFarfeildWakeupEnabled(currentDevice.isFarfeildWakeupEnabled());
                        setTwsStatus(currentDevice.getTWSStatus());
                    }
                    break;
                case CONNECTING:
                    setConnectState(CONNECT_STATE_CONNECTING);
                    break;
                default:
                    // The failure dialog appears only when a connect ends while the card shows
                    // CONNECTING and the device did not request the disconnect. For example,
                    // CONNECTING to DISCONNECTED with a request state other than
                    // REQUEST_DISCONNECT shows the dialog, then sets DISCONNECTED.
                    if (oldStatus == BluetoothStatus.CONNECTING && currentState == CONNECT_STATE_CONNECTING) {
                        if (null != currentDevice
                                && currentDevice.getRequestConnectionState() != MobileAccessoryDevice.RequestConnectionState.REQUEST_DISCONNECT) {
                            showConnectFailedDialog();
                        }
                    }
                    setConnectState(CONNECT_STATE_DISCONNECTED);
                    break;
            }
        }

        @Override
        public void onConnectionUnavailable(BluetoothDevice device, boolean isA2dpAvailable, boolean isHfpAvailable) {
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onConnectionUnavailable isA2dpAvailable = " + isA2dpAvailable + ", isHfpAvailable = " + isHfpAvailable);
            }
            // No isShowing check here; the visibility and front-activity guards in
            // showUnavailableDialog decide whether anything appears.
            showUnavailableDialog(device, isA2dpAvailable, isHfpAvailable);
        }

        @Override
        public void onFarfeildWakeupStatusChanged(boolean isFarfeildWakeupEnabled) {
            if (!isShowing) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onFarfeildWakeupStatusChanged isFarfeildWakeupEnabled = " + isFarfeildWakeupEnabled);
            }
            setFarfeildWakeupEnabled(isFarfeildWakeupEnabled);
        }

        @Override
        public void onTWSStatusChanged(TWSStatus twsStatus) {
            if (!isShowing) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onTWSStatusChanged twsStatus = " + twsStatus);
            }
            setTwsStatus(twsStatus);
        }

        @Override
        public void onDevicePowerChanged(int devicePower) {
            if (!isShowing) {
                return;
            }
            if (ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.debug("onDevicePowerChanged power = " + devicePower);
            }
            setDevicePower(devicePower);
        }
    };

    /**
     * When the view hides, in-flight requests are dropped, so a discovery still running cannot
     * raise a failure dialog for this view. When it shows again, updateDeviceInfo catches up on
     * events missed while hidden.
     */
    private void onShowingStateChanged(boolean isShowing) {
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug(getClass().getSimpleName() + " onShowingStateChanged showing = " + isShowing);
        }
        if (isShowing) {
            getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            BluetoothDeviceManager.getInstance().registerBluetoothStatusListener(bluetoothStatusListener);
            updateDeviceInfo();
        } else {
            BluetoothDeviceManager.getInstance().unregisterBluetoothStatusListener(bluetoothStatusListener);
            removeCallbacks(cancelDiscoveryTask);
            getContext().unregisterReceiver(bluetoothReceiver);
            isRequestDiscovery = false;
            isRequestEnableBluetooth = false;
            found = false;
            if (connectionDialog != null) {
                connectionDialog.cancel();
            }
            if (connectFailedDialog != null) {
                connectFailedDialog.cancel();
            }
        }
    }

    /**
     * No-op hook for subclasses, called on connect and when the device reports new power.
     */
    public void setDevicePower(int devicePower) {

    }

    /**
     * No-op hook, fed on connect and by wakeup status updates.
     */
    public void setFarfeildWakeupEnabled(boolean isFarfeildWakeupEnabled) {

    }

    /**
     * No-op hook, fed on connect and by TWS status updates.
     */
    public void setTwsStatus(TWSStatus twsStatus) {

    }

    /**
     * Rebuilds the state from the manager's snapshot. A pending discovery from this view wins and
     * shows CONNECTING. Otherwise CONNECTED or CONNECTING is shown only when the current device's
     * MAC matches deviceInfo.
     */
    private void updateDeviceInfo() {
        if (isRequestDiscovery) {
            setConnectState(CONNECT_STATE_CONNECTING);
            return;
        }
        MobileAccessoryDevice currentDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            setConnectState(CONNECT_STATE_DISCONNECTED);
            return;
        }
        if (deviceInfo == null) {
            setConnectState(CONNECT_STATE_DISCONNECTED);
            return;
        }
        if (!deviceInfo.getDeviceMac().equalsIgnoreCase(currentDevice.getAddress())) {
            setConnectState(CONNECT_STATE_DISCONNECTED);
            return;
        }
        switch (BluetoothDeviceManager.getInstance().getCurrentStatus()) {
            case CONNECTED:
                setConnectState(CONNECT_STATE_CONNECTED);
                setDevicePower(currentDevice.getDevicePower());
                setFarfeildWakeupEnabled(currentDevice.isFarfeildWakeupEnabled());
                setTwsStatus(currentDevice.getTWSStatus());
                break;
            case CONNECTING:
                setConnectState(CONNECT_STATE_CONNECTING);
                break;
            default:
                setConnectState(CONNECT_STATE_DISCONNECTED);
                break;
        }
    }

    /**
     * Returns the last value accepted by setConnectState.
     */
    public final int getCurrentState() {
        return currentState;
    }

    /**
     * Logs a click statistic with its label, then starts the permission-checked connect.
     */
    public void connectTvClick() {
        UmengStatisticsUtils
                .getInstance()
                .sendClickParamsLog(
                        Page.ClickInfo.CLICK_EARPHONE_CONNECT,
                "连接");
                connect();
    }

    /**
     * Logs a click statistic and cancels exactly as connectCancelTvClick does; only the label
     * differs.
     */
    public void connectDisconnectTvClick() {
        UmengStatisticsUtils
                .getInstance()
                .sendClickParamsLog(
                Page.ClickInfo.CLICK_EARPHONE_CONNECT,
                "断开");
                manualCancelConnect();
    }

    public void connectCancelTvClick() {
        UmengStatisticsUtils
                .getInstance()
                .sendClickParamsLog(
                        Page.ClickInfo.CLICK_EARPHONE_CONNECT,
                "取消连接");
        manualCancelConnect();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setVerticalDeviceViewGroupListener(VerticalDeviceViewGroupListener verticalDeviceViewGroupListener) {
        this.verticalDeviceViewGroupListener = verticalDeviceViewGroupListener;
    }
}
