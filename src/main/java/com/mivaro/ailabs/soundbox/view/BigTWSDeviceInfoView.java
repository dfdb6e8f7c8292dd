/*
 * Shows a bound wireless headset: its title and label, a product image that switches between a
 * picture with the case and one without it, connection text with connect, disconnect and cancel
 * buttons, and battery levels for the case and both earbuds. The inherited connection state drives
 * the buttons and hides the power views through onConnectionStateChanged. onDeviceInfoChanged
 * supplies the cloud device info, and setTwsStatus supplies battery status. Both calls and the
 * state change use updateImage. It picks the with-case image only when the state is connected and
 * the stored status reports the case as present, so the three inputs may arrive in any order.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.widget.ConnectionStatusView;
import com.mivaro.aiheadset.widget.TwsDevicePowerView;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

public class BigTWSDeviceInfoView extends ConnectionStatusView {
    /**
     * Resource names passed to deviceInfo.getResourceUrl to fetch the two product pictures. The
     * with-case one is used only while connected and while the case is reported present.
     */
    private final static String RESOURCE_NAME_IMAGE_WITH_BOX = "tws_image_with_box";
    private final static String RESOURCE_NAME_IMAGE_WITHOUT_BOX = "tws_image_without_box";
    private TextView connectStateTv;
    private ImageView boxIconTv;
    private TextView boxPowerTv;
    private TwsDevicePowerView leftDpv;
    private ImageView leftIconIv;
    private TextView leftPowerTv;
    private TwsDevicePowerView rightDpv;
    private ImageView rightIconIv;
    private TextView rightPowerTv;
    private ImageView deviceImageIv;
    private TextView connectTv;
    private TextView disconnectTv;
    private TextView cancelTv;
    /**
     * Last info from onDeviceInfoChanged. It is null before the first call or after a null update,
     * and then the image helpers load nothing.
     */
    private CloudBoundedDeviceInfo deviceInfo;
    /**
     * Last battery status from setTwsStatus, kept whatever the connection state is. updateImage
     * reads it.
     */
    private TWSStatus mTWSStatus;
    private TextView titleTv;
    private TextView lableTv;

    public BigTWSDeviceInfoView(Context context) {
        super(context);
        init();
    }

    public BigTWSDeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigTWSDeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below resolve against it.
        LayoutInflater.from(getContext()).inflate(R.layout.app_layout_tws_device_info, this, true);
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
        connectTv = findViewById(R.id.tv_device_connect);
        disconnectTv = findViewById(R.id.tv_device_disconnect);
        cancelTv = findViewById(R.id.tv_device_connect_cancel);
        // Each button logs the same click event with its own label before acting. Disconnect and
        // cancel both go through the inherited manualCancelConnect.
        connectTv.setOnClickListener(v -> {
            //连接耳机按钮点击统计
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
            connect();
        });
        disconnectTv.setOnClickListener(v -> {
            //连接耳机按钮点击统计
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "断开");
            manualCancelConnect();
        });
        cancelTv.setOnClickListener(v -> {
            //连接耳机按钮点击统计
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
            manualCancelConnect();
        });
        deviceImageIv = findViewById(R.id.iv_main_tws_image);

        // The starting state matches the disconnected case of onConnectionStateChanged: power
        // views hidden, only the connect button shown, and the disconnected text.
        boxIconTv.setVisibility(GONE);
        boxPowerTv.setVisibility(GONE);
        leftDpv.setVisibility(GONE);
        leftIconIv.setVisibility(GONE);
        leftPowerTv.setVisibility(GONE);
        rightDpv.setVisibility(GONE);
        rightIconIv.setVisibility(GONE);
        rightPowerTv.setVisibility(GONE);

        disconnectTv.setVisibility(GONE);
        cancelTv.setVisibility(GONE);
        connectStateTv.setText(R.string.main_device_disconnected);

        titleTv = findViewById(R.id.tv_title);
        lableTv = findViewById(R.id.tv_lable);
    }

    /**
     * Every state change picks the image again, because the with-box image needs the connected
     * state. Entering it only swaps the buttons. The power views stay hidden until the next
     * setTwsStatus call. A state value other than the three CONNECT_STATE_ values changes nothing
     * except the image.
     */
    @Override
    protected void onConnectionStateChanged(int oldConnectionState, int newConnectionState) {
        int state = newConnectionState;
        switch (state) {
            case CONNECT_STATE_CONNECTED:
                connectStateTv.setText(R.string.main_device_connected);
                connectTv.setVisibility(GONE);
                disconnectTv.setVisibility(VISIBLE);
                cancelTv.setVisibility(GONE);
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
                connectTv.setVisibility(GONE);
                disconnectTv.setVisibility(GONE);
                cancelTv.setVisibility(VISIBLE);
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
                connectTv.setVisibility(VISIBLE);
                disconnectTv.setVisibility(GONE);
                cancelTv.setVisibility(GONE);
                break;
        }
        updateImage();
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        // Stored before the null check, so after the device is cleared the image helpers see null
        // and skip loading.
        this.deviceInfo = deviceInfo;
        if (deviceInfo == null) {
            // INVISIBLE rather than GONE keeps the view's space reserved in the layout.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            // The product image is requested first. The updateImage call at the end then loads the
            // with-case or without-case resource into the same ImageView.
            setImageUrl(deviceInfo.getProductImageUrl());
            String label = BluetoothUtils.getLabel(deviceInfo.getProductName());

            // With a label, the label view shows it and the title drops it from the product name.
            // Without one, the label view is hidden and the full product name is used.
            if (TextUtils.isEmpty(label)) {
                lableTv.setVisibility(View.INVISIBLE);
                titleTv.setText(deviceInfo.getProductName());
            } else {
                lableTv.setVisibility(View.VISIBLE);
                lableTv.setText(label);
                titleTv.setText(BluetoothUtils.getNameWithoutLable(deviceInfo.getProductName()));
            }

            // A non-empty alias replaces either title but leaves the label view as it was set
            // above.
            if (!TextUtils.isEmpty(deviceInfo.getDeviceAlias())) {
                titleTv.setText(deviceInfo.getDeviceAlias());
            }

            updateImage();
        }
    }

    public void updateImage() {
        // Example: connected with a status whose case is CHARGING gives the with-case image.
        // Connected with a null status, or any state other than connected, gives the without-case
        // image.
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
        // Glide ties each request to the ImageView, so a new call for the same view takes the
        // place of an earlier pending one.
        RequestOptions requestOptions = new RequestOptions().dontAnimate();
        Glide.with(deviceImageIv)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(deviceImageIv);

    }

    @Override
    public void setTwsStatus(TWSStatus twsStatus) {
        // The status is stored even when not connected, so a later updateImage can use it after
        // the state becomes connected.
        mTWSStatus = twsStatus;
        // Called before the guard, so the image also follows status changes while not connected,
        // for example falling back to the without-case picture.
        updateImage();

        // When not connected, the power views keep the hidden state set by
        // onConnectionStateChanged or init.
        if (getCurrentState() != CONNECT_STATE_CONNECTED || twsStatus == null) {
            return;
        }


        // Charging and connected differ only in the case icon, and both show the case power.
        // getBoxStatus must not be null here, since a switch on a null enum throws.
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

        // Once connected with a status, both earbuds are shown even when reported disconnected.
        // The status then changes only their text and bar.
        leftDpv.setVisibility(VISIBLE);
        leftIconIv.setVisibility(VISIBLE);
        leftPowerTv.setVisibility(VISIBLE);
        rightDpv.setVisibility(VISIBLE);
        rightIconIv.setVisibility(VISIBLE);
        rightPowerTv.setVisibility(VISIBLE);

        // The bar gets the status first. Only CONNECTED passes the reported power and
        // FULLY_CHARGED forces 100; the other states do not call setPower.
        leftDpv.setDeviceStatus(twsStatus.getLeftStatus());
        switch (twsStatus.getLeftStatus()) {
            case CHARGING:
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
                leftDpv.setPower(100);
                leftPowerTv.setText(R.string.device_fully_charged);
                break;
            default:
                break;
        }

        // Uses the same mapping as the left earbud.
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

    private void setPowerText(TextView powerTextView, int power) {
        // Values outside 0 to 100 show a placeholder: 57 gives "57%", while -1 or 101 gives "--%".
        if (power >= 0 && power <= 100) {
            powerTextView.setText(power + "%");
        } else {
            powerTextView.setText("--%");
        }
    }
}
