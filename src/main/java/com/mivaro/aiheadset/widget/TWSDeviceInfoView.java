/*
 * Shows one bound earbud device as a card with its name, product image, left, right and box
 * battery readings, and connect and cancel buttons. The superclass reports connection state and
 * device info through onConnectionStateChanged and onDeviceInfoChanged, and setTwsStatus supplies
 * battery and box status. Those callbacks switch the visible constraint groups and fill in the
 * texts. The image depends on the connection state, mTWSStatus and deviceInfo together, so
 * updateImage is called from every callback. Power readings are written only while connected, and
 * otherwise keep their last values.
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
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

public class TWSDeviceInfoView extends ConnectionStatusView {

    /**
     * Resource names passed to deviceInfo.getResourceUrl to get the image URL for each box state.
     */
    private static final String RESOURCE_NAME_IMAGE_WITH_BOX = "tws_image_with_box";
    private static final String RESOURCE_NAME_IMAGE_WITHOUT_BOX = "tws_image_without_box";

    private ImageView deviceImageIv;
    private TextView titleTv;
    private TextView titleTv2;

    private TwsDevicePowerView leftDpv;
    private TwsDevicePowerView rightDpv;
    private TextView leftPowerTv;
    private TextView rightPowerTv;
    private ImageView boxIconTv;
    private TextView boxPowerTv;

    private TextView connectTv;

    private Group connectedGroup;
    private Group disconnectedGroup;
    private Group connectingGroup;
    private Group boxGroup;

    /**
     * The latest status from setTwsStatus, which is null until the first call. updateImage treats
     * null like a disconnected box.
     */
    private TWSStatus mTWSStatus;
    /**
     * Null until onDeviceInfoChanged supplies it. Both image setters skip loading while it is
     * null, so the image stays unchanged until info arrives.
     */
    private CloudBoundedDeviceInfo deviceInfo;
    private FirmwareUpgradeNotificationView upgradeNotificationView;

    public TWSDeviceInfoView(Context context) {
        super(context);
        init();
    }

    public TWSDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TWSDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with this view as the attached parent, so the layout's views become children of
        // this view and findViewById can find them below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tws_device_info, this, true);
        boxIconTv = findViewById(R.id.iv_icon_tws_box);
        boxPowerTv = findViewById(R.id.tv_main_device_power);
        leftDpv = findViewById(R.id.dpv_main_tws_left_power);
        leftPowerTv = findViewById(R.id.tv_device_left_power);
        rightDpv = findViewById(R.id.dpv_main_tws_right_power);
        rightPowerTv = findViewById(R.id.tv_device_right_power);
        deviceImageIv = findViewById(R.id.iv_main_tws_image);
        connectTv = findViewById(R.id.tv_device_connect);
        titleTv = findViewById(R.id.tv_main_device_view_title);
        titleTv2 = findViewById(R.id.tv_main_device_view_title_disconnected);
        // Each button first logs a click statistics event with its own label, then calls the
        // inherited connect or cancel action.
        connectTv.setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
            connect();
        });
        findViewById(R.id.tv_device_connect_cancel).setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
            manualCancelConnect();
        });

        connectedGroup = findViewById(R.id.group_device_connected);
        disconnectedGroup = findViewById(R.id.group_device_disconnected);
        connectingGroup = findViewById(R.id.group_device_connecting);
        boxGroup = findViewById(R.id.group_device_box);

        // The starting visibility matches the disconnected state until the first
        // onConnectionStateChanged call.
        connectedGroup.setVisibility(GONE);
        connectingGroup.setVisibility(GONE);
        boxGroup.setVisibility(GONE);
        disconnectedGroup.setVisibility(VISIBLE);
        upgradeNotificationView = findViewById(R.id.funv_firmware);
    }

    @Override
    protected void onConnectionStateChanged(int from, int to) {
        // Connected shows the connected and box groups, connecting shows only the connecting
        // group, and disconnected shows only the disconnected group. Any other value leaves visibility unchanged, but the
        // image is still refreshed.
        switch (to) {
            case CONNECT_STATE_CONNECTED:
                disconnectedGroup.setVisibility(GONE);
                connectingGroup.setVisibility(GONE);

                // The box group is shown as soon as the device connects, before any status
                // arrives. A later setTwsStatus hides it again if the box reports DISCONNECTED.
                boxGroup.setVisibility(VISIBLE);
                connectedGroup.setVisibility(VISIBLE);

                // A firmware update check runs every time the state becomes connected.
                FirmwareUpdateNotificationManager.getInstance().checkFirmwareUpdate(true);
                break;
            case CONNECT_STATE_CONNECTING:
                disconnectedGroup.setVisibility(GONE);
                connectedGroup.setVisibility(GONE);
                boxGroup.setVisibility(GONE);
                connectingGroup.setVisibility(VISIBLE);
                break;
            case CONNECT_STATE_DISCONNECTED:
                connectedGroup.setVisibility(GONE);
                connectingGroup.setVisibility(GONE);
                boxGroup.setVisibility(GONE);
                disconnectedGroup.setVisibility(VISIBLE);
                break;
        }
        // Runs after every transition, so the with-box image is dropped when the device leaves the
        // connected state.
        updateImage();
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // A null info only clears the watched MAC. The titles and the image keep their previous
        // values.
        if (deviceInfo == null) {
            upgradeNotificationView.setWatchingDeviceMac(null);
        } else {
            upgradeNotificationView.setWatchingDeviceMac(deviceInfo.getDeviceMac());
            // 设置名称
            if (!TextUtils.isEmpty(deviceInfo.getDeviceAlias())) {
                titleTv.setText(deviceInfo.getDeviceAlias());
                titleTv2.setText(deviceInfo.getDeviceAlias());
            } else {
                titleTv.setText(deviceInfo.getProductName());
                titleTv2.setText(deviceInfo.getProductName());
            }
            updateImage();
        }
    }

    public void updateImage() {
        // The with-box image is used only while connected with a known status whose box is not
        // DISCONNECTED. Every other case falls back to the image without the box.
        if (getCurrentState() == CONNECT_STATE_CONNECTED && mTWSStatus != null && mTWSStatus.getBoxStatus() != TWSStatus.DeviceStatus.DISCONNECTED) {
            setImageWithBox();
        } else {
            setImageWithoutBox();
        }
    }

    private void setImageWithBox() {
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl(RESOURCE_NAME_IMAGE_WITH_BOX));
        }
    }

    private void setImageWithoutBox() {
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl(RESOURCE_NAME_IMAGE_WITHOUT_BOX));
        }
    }

    public void setImageUrl(String url) {
        // The default image is shown while loading and again if the load fails. A new image fades
        // in over 500 ms, replacing the previous one.
        RequestOptions options = new RequestOptions().fitCenter().placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
        Glide.with(deviceImageIv).load(url).apply(options)
                .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(500)
                        .setCrossFadeEnabled(true).build()))
                .into(deviceImageIv);
    }

    @Override
    public void setTwsStatus(TWSStatus status) {
        this.mTWSStatus = status;
        // The image is refreshed before the early return, so it tracks the box status even when
        // not connected.
        updateImage();
        // Power views are updated only while connected with a non-null status. Otherwise they keep
        // their last values.
        if (getCurrentState() != CONNECT_STATE_CONNECTED || status == null) {
            return;
        }
        // A box status with no case here, such as FULLY_CHARGED, leaves the box icon, text and
        // group as they were.
        switch (status.getBoxStatus()) {
            case CHARGING:
                boxIconTv.setImageResource(R.mipmap.icon_headset_box_charging);
                setPowerText(boxPowerTv, status.getBoxPower());
                boxGroup.setVisibility(VISIBLE);
                break;
            case CONNECTED:
                boxIconTv.setImageResource(R.mipmap.icon_headset_box_normal);
                setPowerText(boxPowerTv, status.getBoxPower());
                boxGroup.setVisibility(VISIBLE);
                break;
            case DISCONNECTED:
                boxGroup.setVisibility(GONE);
                break;
        }

        // The status is passed to the power view before the text is chosen. CHARGING and
        // DISCONNECTED change only the text and keep the last level, while FULLY_CHARGED forces
        // the level to 100.
        leftDpv.setDeviceStatus(status.getLeftStatus());
        switch (status.getLeftStatus()) {
            case CHARGING:
                leftPowerTv.setText(R.string.device_charging);
                break;
            case CONNECTED:
                leftDpv.setPower(status.getLeftPower());
                setPowerText(leftPowerTv, status.getLeftPower());
                break;
            case DISCONNECTED:
                leftPowerTv.setText(R.string.main_device_disconnected);
                break;
            case FULLY_CHARGED:
                leftDpv.setPower(100);
                leftPowerTv.setText(R.string.device_fully_charged);
                break;
        }

        // Follows the same rules as the left earbud above.
        rightDpv.setDeviceStatus(status.getRightStatus());
        switch (status.getRightStatus()) {
            case CHARGING:
                rightPowerTv.setText(R.string.device_charging);
                break;
            case CONNECTED:
                rightDpv.setPower(status.getRightPower());
                setPowerText(rightPowerTv, status.getRightPower());
                break;
            case DISCONNECTED:
                rightPowerTv.setText(R.string.main_device_disconnected);
                break;
            case FULLY_CHARGED:
                rightDpv.setPower(100);
                rightPowerTv.setText(R.string.device_fully_charged);
                break;
        }
    }

    private void setPowerText(TextView textView, int p) {
        // Only 0 to 100 inclusive counts as a real reading. For example, 85 shows "85%", while -1
        // or 255 shows "--%".
        if (p >= 0 && p <= 100) {
            textView.setText(p + "%");
        } else {
            textView.setText("--%");
        }
    }
}
