/*
 * Shows a bound accessory's name, picture, usage tip, battery level and far-field wakeup state,
 * and switches groups of views as the connection moves between connecting, connected and
 * disconnected. The overridden hooks split the work: onDeviceInfoChanged fills the text and image,
 * and onConnectionStateChanged picks which group is visible. setDevicePower and
 * setFarfeildWakeupEnabled reveal their views only when getCurrentState() reports connected. The
 * connect and cancel buttons log a click, then call the inherited connect() and
 * manualCancelConnect(). Entering the connected state also asks the firmware update manager to
 * check for an update.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.manager.FirmwareUpdateNotificationManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

public class NormalDeviceInfoView extends ConnectionStatusView {

    /**
     * Battery gauge paired with devicePowerTv; setDevicePower shows and hides the two together.
     */
    private DevicePowerView devicePowerView;

    /**
     * Shown while connected to a model that cannot display power, in place of the battery readout.
     */
    private Group statusGroup;
    private Group connectingGroup;
    private Group connectedGroup;
    private Group disconnectedGroup;
    private Group wakeupGroup;

    private ImageView deviceImageIv;
    private TextView tipsTv;
    private TextView connectTv;
    private TextView devicePowerTv;
    //title旁边的图标
    private ImageView soundboxBtIv;
    private TextView titleTv;
    private TextView titleTv2;
    //远场唤醒
    private ImageView wakeupIv;
    private TextView wakeupTv;
    private FirmwareUpgradeNotificationView upgradeNotificationView;

    public NormalDeviceInfoView(Context context) {
        super(context);
        init();
    }

    public NormalDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_device_info, this, true);

        devicePowerView = findViewById(R.id.dpv_main_device_power);
        soundboxBtIv = findViewById(R.id.iv_main_device_view_soundbox_bt);

        // Starts in the disconnected look, with every group hidden except disconnectedGroup, until
        // onConnectionStateChanged runs.
        statusGroup = findViewById(R.id.group_device_status);
        statusGroup.setVisibility(GONE);

        connectedGroup = findViewById(R.id.group_device_connected);
        connectedGroup.setVisibility(GONE);

        connectingGroup = findViewById(R.id.group_device_connecting);
        connectingGroup.setVisibility(GONE);

        disconnectedGroup = findViewById(R.id.group_device_disconnected);
        disconnectedGroup.setVisibility(VISIBLE);

        wakeupGroup = findViewById(R.id.group_device_wakeup);
        wakeupGroup.setVisibility(GONE);

        connectTv = findViewById(R.id.tv_device_connect);
        // Each button logs its click first and then starts or cancels the connection through the
        // inherited methods.
        connectTv.setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
            connect();
        });
        findViewById(R.id.tv_device_connect_cancel).setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
            manualCancelConnect();
        });

        devicePowerTv = findViewById(R.id.tv_main_device_power);
        deviceImageIv = findViewById(R.id.iv_main_device_view_icon);

        wakeupIv = findViewById(R.id.iv_icon_wakeup);
        wakeupTv = findViewById(R.id.tv_device_wakeup);

        titleTv = findViewById(R.id.tv_main_device_view_title);
        titleTv2 = findViewById(R.id.tv_main_device_view_title_disconnected);

        tipsTv = findViewById(R.id.tv_device_connection_tips);

        upgradeNotificationView = findViewById(R.id.funv_firmware);
    }

    @Override
    protected void onConnectionStateChanged(int oldState, int newState) {

        // Each branch sets all five groups, so nothing from the previous state lingers; a state
        // not matched here leaves visibility unchanged.
        switch(newState) {
            case CONNECT_STATE_CONNECTING:
                disconnectedGroup.setVisibility(GONE);
                wakeupGroup.setVisibility(GONE);
                connectedGroup.setVisibility(GONE);
                connectingGroup.setVisibility(VISIBLE);
                statusGroup.setVisibility(GONE);
                break;

            case CONNECT_STATE_CONNECTED:
                disconnectedGroup.setVisibility(GONE);
                wakeupGroup.setVisibility(GONE);
                connectingGroup.setVisibility(GONE);
                connectedGroup.setVisibility(VISIBLE);
                //显示电量
                if(BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
                    // No reading exists yet at connect time, so the gauge is drawn full and the
                    // text shows a placeholder until setDevicePower supplies a value.
                    devicePowerView.setPower(100);
                    devicePowerTv.setText("--%");
                    statusGroup.setVisibility(GONE);
                } else {
                    // For models without power display, the readout is hidden and statusGroup
                    // takes its place.
                    devicePowerTv.setVisibility(GONE);
                    devicePowerView.setVisibility(GONE);
                    statusGroup.setVisibility(VISIBLE);
                }
                //检查固件更新
                FirmwareUpdateNotificationManager.getInstance().checkFirmwareUpdate(true);
                break;

            // disconnected
            case CONNECT_STATE_DISCONNECTED:
                connectingGroup.setVisibility(GONE);
                wakeupGroup.setVisibility(GONE);
                connectedGroup.setVisibility(GONE);
                disconnectedGroup.setVisibility(VISIBLE);
                statusGroup.setVisibility(GONE);
                break;
        }

    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        // Reset first, so the soundbox icon stays visible only when the soundbox branch below
        // turns it on again.
        soundboxBtIv.setVisibility(GONE);
        if(deviceInfo == null) {
            // With no device, the upgrade badge stops tracking any MAC; titles, tips and image
            // keep what they last showed.
            upgradeNotificationView.setWatchingDeviceMac(null);
        } else {
            //更新tips和名字
            upgradeNotificationView.setWatchingDeviceMac(deviceInfo.getDeviceMac());

            // Both title views get the same text: the alias when it is non-empty, else the product
            // name.
            if (!TextUtils.isEmpty(deviceInfo.getDeviceAlias())) {
                titleTv.setText(deviceInfo.getDeviceAlias());
                titleTv2.setText(deviceInfo.getDeviceAlias());
            } else {
                titleTv.setText(deviceInfo.getProductName());
                titleTv2.setText(deviceInfo.getProductName());
            }
            // The tip is chosen by model: two exact model strings get their own tips, then any
            // model BluetoothUtils classes as BT_SOUNDBOX, then the normal tip.
            if("SEWD-901".equals(deviceInfo.getDeviceModel())) {
                //luxury type
                tipsTv.setText(R.string.vui_luxury_function_use);
            } else if("Biu S1".equals(deviceInfo.getDeviceModel())) {
                //sport type
                tipsTv.setText(R.string.vui_sport_function_use);
            } else if(BluetoothUtils.getDeviceType(deviceInfo.getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX) {
                tipsTv.setText(R.string.soundbox_function_use);
                soundboxBtIv.setVisibility(VISIBLE);
            } else {
                //normal type
                tipsTv.setText(R.string.vui_normal_function_use);
            }
            setImageUrl(deviceInfo.getProductImageUrl());
        }
    }

    private void setImageUrl(String imgUrl) {
        // The default image is used both while loading and when the load fails.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img);
        // Glide.with on the view ties the request to that view's lifecycle; the 500 ms cross-fade
        // with crossFadeEnabled fades the placeholder out as the image fades in.
        Glide.with(deviceImageIv).load(imgUrl).apply(options)
                .transition(DrawableTransitionOptions
                        .with(new DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build()))
                .into(deviceImageIv);
    }

    @Override
    public void setDevicePower(int power) {

        // The readout is visible only while connected and only for models that support power
        // display; the value below is written either way.
        if (getCurrentState() != CONNECT_STATE_CONNECTED ||
                !BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
            devicePowerTv.setVisibility(GONE);
            devicePowerView.setVisibility(GONE);
        } else {
            devicePowerTv.setVisibility(VISIBLE);
            devicePowerView.setVisibility(VISIBLE);
        }
        // A negative power means no reading: for example, -1 shows "--%" and a full gauge, while
        // 37 shows "37%" and setPower(37).
        if (power < 0) {
            devicePowerTv.setText("--%");
            devicePowerView.setPower(100);
        } else {
            devicePowerTv.setText(power + "%");
                devicePowerView.setPower(power);
            }
    }

    @Override
    public void setFarfeildWakeupEnabled(boolean enabled) {
        // The wakeup row appears only when enabled and connected; any later state change hides it
        // again, because each onConnectionStateChanged branch sets wakeupGroup to GONE.
        if(enabled && getCurrentState() == CONNECT_STATE_CONNECTED) {
            wakeupGroup.setVisibility(VISIBLE);
        } else {
            wakeupGroup.setVisibility(GONE);
        }
    }
}
