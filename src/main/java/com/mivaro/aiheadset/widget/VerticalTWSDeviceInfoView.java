/*
 * A vertical card for a TWS earbud pair and its case: a connection text, the case icon with its
 * power, left and right TwsDevicePowerView gauges with text, and a device image. Three inputs
 * drive it: the connection state hook, the device info hook, and setTwsStatus. Each of them ends
 * by calling updateImage, which switches between the with-box and without-box image URLs. Every
 * part widget starts hidden and is shown only by setTwsStatus while connected.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

/**
 * 竖向TWS设备信息视图
 */
public class VerticalTWSDeviceInfoView extends ConnectionStatusView {
    /**
     * Resource keys passed to CloudBoundedDeviceInfo.getResourceUrl to get the two device image
     * URLs.
     */
    private static final String RESOURCE_NAME_IMAGE_WITH_BOX = "tws_image_with_box";
    private static final String RESOURCE_NAME_IMAGE_WITHOUT_BOX = "tws_image_without_box";
    private TextView connectStateTv;
    private ImageView boxIconTv;
    private TextView boxPowerTv;
    private TwsDevicePowerView leftDpv;
    private ImageView leftIconIv;
    private TextView leftPowerTv;
    private TwsDevicePowerView rightDpv;
    private ImageView rightIconIv;
    private TextView rightPowerTv;
    private ImageView deviceImageIv;    // 话机/仓体图片
    /**
     * This class's own copy of the bound device info, read by setImageWithBox and
     * setImageWithoutBox.
     */
    private CloudBoundedDeviceInfo deviceInfo;
    /**
     * The latest status passed to setTwsStatus, or null if none yet; updateImage reads its box
     * status.
     */
    private TWSStatus mTWSStatus;

    public VerticalTWSDeviceInfoView(Context context) {
        super(context);
        init();
    }

    public VerticalTWSDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalTWSDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tws_device_info_vertical, this, true);

        connectStateTv = findViewById(R.id.tv_tws_connection_state);
        boxIconTv = findViewById(R.id.iv_icon_tws_box);
        boxPowerTv = findViewById(R.id.tv_main_device_power);
        leftDpv = findViewById(R.id.dpv_main_tws_left_power);
        leftIconIv = findViewById(R.id.iv_main_tws_left);
        leftPowerTv = findViewById(R.id.tv_device_left_power);
        rightDpv = findViewById(R.id.dpv_main_tws_right_power);
        rightIconIv = findViewById(R.id.iv_main_tws_right);
        rightPowerTv = findViewById(R.id.tv_device_right_power);
        deviceImageIv = findViewById(R.id.iv_main_tws_image);
        deviceImageIv = findViewById(R.id.iv_main_tws_image);

        // Starts in the disconnected look; the part widgets stay hidden until a status arrives
        // while connected.
        boxIconTv.setVisibility(GONE);
        boxPowerTv.setVisibility(GONE);
        leftDpv.setVisibility(GONE);
        leftIconIv.setVisibility(GONE);
        leftPowerTv.setVisibility(GONE);
        rightDpv.setVisibility(GONE);
        rightIconIv.setVisibility(GONE);
        rightPowerTv.setVisibility(GONE);
        connectStateTv.setText(R.string.main_device_disconnected);
    }

    @Override
    protected void onConnectionStateChanged(int prevState, int currentState) {
        super.onConnectionStateChanged(prevState, currentState);
        switch (currentState) {
            case CONNECT_STATE_CONNECTED:
                // Connecting only changes the text; the part widgets stay hidden until
                // setTwsStatus is called while the state is connected.
                connectStateTv.setText(R.string.main_device_connected);
                break;
            case CONNECT_STATE_CONNECTING:
                connectStateTv.setText(R.string.my_devices_connecting);
                boxIconTv.setVisibility(GONE);
                boxPowerTv.setVisibility(GONE);
                leftDpv.setVisibility(GONE);
                leftIconIv.setVisibility(GONE);
                leftPowerTv.setVisibility(GONE);
                rightDpv.setVisibility(GONE);
                rightIconIv.setVisibility(GONE);
                rightPowerTv.setVisibility(GONE);
                break;
            case CONNECT_STATE_DISCONNECTED:
                boxIconTv.setVisibility(GONE);
                boxPowerTv.setVisibility(GONE);
                leftDpv.setVisibility(GONE);
                leftIconIv.setVisibility(GONE);
                leftPowerTv.setVisibility(GONE);
                rightDpv.setVisibility(GONE);
                rightIconIv.setVisibility(GONE);
                rightPowerTv.setVisibility(GONE);
                connectStateTv.setText(R.string.main_device_disconnected);
                break;
        }
        // Runs for every state, so leaving the connected state switches to the image without the box.
        updateImage();
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo; // 保存下来供本类中其他方法使用
        // With null info, the view is hidden and no image is loaded; later updateImage calls also
        // load nothing until new info arrives.
        if (deviceInfo == null) {
            setVisibility(INVISIBLE);
        } else {
            // 显示View
            setVisibility(VISIBLE);
            updateImage();
        }
    }

    public void updateImage() {
        // The with-box image needs all three: the connected state, a stored status, and any box
        // status other than DISCONNECTED. Anything else falls back to the without-box image.
        if (getCurrentState() == CONNECT_STATE_CONNECTED && mTWSStatus != null && mTWSStatus.getBoxStatus() != TWSStatus.DeviceStatus.DISCONNECTED) {
            setImageWithBox();
        } else {
            setImageWithoutBox();
        }
    }

    private void setImageWithBox() {
        // With no device info, nothing is loaded and the image view keeps what it showed before.
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl(RESOURCE_NAME_IMAGE_WITH_BOX));
        }
    }

    private void setImageWithoutBox() {
        if (deviceInfo != null) {
            setImageUrl(deviceInfo.getResourceUrl(RESOURCE_NAME_IMAGE_WITHOUT_BOX));
        }
    }

    /**
     * Unlike the single-device card, this sets no default icon before the Glide request.
     */
    public void setImageUrl(String url) {
        final RequestOptions requestOptions = new RequestOptions().dontAnimate();
        Glide.with(deviceImageIv)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(deviceImageIv);
    }

    @Override
    public void setTwsStatus(TWSStatus twsStatus) {
        // The status is stored and the image refreshed even when not connected, so a later
        // connection picks the right image; the widgets are updated only while connected.
        mTWSStatus = twsStatus;
        updateImage();
        if (getCurrentState() != CONNECT_STATE_CONNECTED || twsStatus == null) {
            return;
        }
        // A charging or connected case shows its icon and power, while a disconnected case hides
        // both.
        switch (twsStatus.getBoxStatus()) {
            case CHARGING:
                boxIconTv.setImageResource(R.mipmap.icon_headset_box_charging);
                setPowerText(boxPowerTv, twsStatus.getBoxPower());
                boxIconTv.setVisibility(VISIBLE);
                boxPowerTv.setVisibility(VISIBLE);
                break;
            case CONNECTED:
                boxIconTv.setImageResource(R.mipmap.icon_headset_box_normal);
                setPowerText(boxPowerTv, twsStatus.getBoxPower());
                boxIconTv.setVisibility(VISIBLE);
                boxPowerTv.setVisibility(VISIBLE);
                break;
            case DISCONNECTED:
                boxIconTv.setVisibility(GONE);
                boxPowerTv.setVisibility(GONE);
                break;
        }

        // Both earbud rows are shown whenever a status arrives while connected, even for a
        // disconnected earbud. That earbud then shows the disconnected text and a gauge with only
        // its disconnected background.
        leftDpv.setVisibility(VISIBLE);
        leftIconIv.setVisibility(VISIBLE);
        leftPowerTv.setVisibility(VISIBLE);
        rightDpv.setVisibility(VISIBLE);
        rightIconIv.setVisibility(VISIBLE);
        rightPowerTv.setVisibility(VISIBLE);

        // The status must be set before the power. For example, if the previous status was
        // CHARGING and the new one is CONNECTED at 8, setPower(8) runs after the status change and
        // picks the red image. In the reverse order, TwsDevicePowerView would still be CHARGING,
        // return early, and keep an image chosen from the old power.
        leftDpv.setDeviceStatus(twsStatus.getLeftStatus());
        switch (twsStatus.getLeftStatus()) {
            case CHARGING:
                // No power is passed while charging; the gauge shows its own 20-to-100 sweep, and
                // the text only says charging.
                leftPowerTv.setText(R.string.device_charging);
                break;
            case CONNECTED:
                leftDpv.setPower(twsStatus.getLeftPower());
                setPowerText(leftPowerTv, twsStatus.getLeftPower());
                break;
            case DISCONNECTED:
                leftPowerTv.setText(R.string.main_device_disconnected);
                break;
            case FULLY_CHARGED:
                // A power of 100 makes the gauge draw its foreground unclipped.
                leftDpv.setPower(100);
                leftPowerTv.setText(R.string.device_fully_charged);
                break;
        }


        // The right earbud follows the same rules and order as the left one.
        rightDpv.setDeviceStatus(twsStatus.getRightStatus());
        switch (twsStatus.getRightStatus()) {
            case CHARGING:
                rightPowerTv.setText(R.string.device_charging);
                break;
            case CONNECTED:
                rightDpv.setPower(twsStatus.getRightPower());
                setPowerText(rightPowerTv, twsStatus.getRightPower());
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

    private void setPowerText(TextView tv, int power) {
        // Only values from 0 to 100 inclusive are shown: 37 gives "37%", while -1 or 101 gives
        // "--%".
        if (power < 0 || power > 100) {
            tv.setText("--%");
        } else {
            tv.setText(power + "%");
        }
    }
}
