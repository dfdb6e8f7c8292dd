/*
 * A vertical card for a single, non-TWS device, built on ConnectionStatusView's hooks and its
 * inherited deviceInfo and getCurrentState. Three constraint Groups are switched on and off: the
 * status text, the power gauge with its percentage, and the far-field wake-up icon. Connection
 * changes choose between status and power and hide the wake-up icon when not connected.
 * setDevicePower and setFarfeildWakeupEnabled refine that state. Device info controls visibility
 * and loads the "detail_image" picture with Glide.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;

public class VerticalNormalDeviceView extends ConnectionStatusView {
    private ImageView deviceImageIv;
    private DevicePowerView devicePowerView;
    private ImageView wakeupIv;
    private Group wakeupGroup;
    private Group powerGroup;
    private Group statusGroup;
    private TextView devicePowerTv;
    private TextView statusTv;

    public VerticalNormalDeviceView(Context context) {
        super(context);
        init();
    }

    public VerticalNormalDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalNormalDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        // attachToRoot is true, so the layout's children are added into this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_device_info_vertical, this, true);

        devicePowerView = findViewById(R.id.dpv_main_device_power);
        powerGroup = findViewById(R.id.group_device_power);
        statusGroup = findViewById(R.id.group_device_status);
        wakeupGroup = findViewById(R.id.group_device_wakeup);
        devicePowerTv = findViewById(R.id.tv_main_device_power);
        deviceImageIv = findViewById(R.id.iv_main_device_view_icon);
        wakeupIv = findViewById(R.id.iv_icon_wakeup);
        statusTv = findViewById(R.id.tv_device_status);
    }

    @Override
    protected void onConnectionStateChanged(int prevState, int currentState) {
        super.onConnectionStateChanged(prevState, currentState);
        // States without a case leave all group visibilities as they are.
        switch (currentState) {
            case CONNECT_STATE_CONNECTED:
                // Reads the inherited deviceInfo, which must be non-null whenever the state
                // becomes connected.
                if (BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
                    statusGroup.setVisibility(GONE);
                    powerGroup.setVisibility(VISIBLE);
                    // Until a real reading arrives through setDevicePower, a supported model shows
                    // "--%" with a full gauge.
                    devicePowerView.setPower(100);
                    devicePowerTv.setText("--%");
                } else {
                    statusGroup.setVisibility(VISIBLE);
                    statusTv.setText("已连接");
                    powerGroup.setVisibility(GONE);
                }
                break;
            case CONNECT_STATE_CONNECTING:
                statusGroup.setVisibility(VISIBLE);
                wakeupGroup.setVisibility(GONE);
                powerGroup.setVisibility(GONE);
                statusTv.setText("连接中");
                break;
            case CONNECT_STATE_DISCONNECTED:
                statusGroup.setVisibility(VISIBLE);
                wakeupGroup.setVisibility(GONE);
                powerGroup.setVisibility(GONE);
                statusTv.setText("未连接");
                break;
        }
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            // INVISIBLE rather than GONE keeps the card's space in the layout while no device is
            // bound.
            setVisibility(INVISIBLE);
        } else {
            // 显示View
            setVisibility(VISIBLE);
            setImageUrl(deviceInfo.getResourceUrl("detail_image"));
        }
    }

    private void setImageUrl(String url) {
        // The default headset icon is set before the Glide request runs; dontAnimate together with
        // a 1000 ms cross-fade sets how the loaded image appears.
        deviceImageIv.setImageResource(R.mipmap.headset_icon_default_main);
        final RequestOptions requestOptions = new RequestOptions().dontAnimate();
        Glide.with(deviceImageIv)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(deviceImageIv);
    }

    @Override
    public void setDevicePower(int power) {
        // Power is shown only when connected and the model supports it; every other case
        // falls back to the status text. deviceInfo must be non-null here.
        if (getCurrentState() == CONNECT_STATE_CONNECTED && BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
            powerGroup.setVisibility(VISIBLE);
            statusGroup.setVisibility(GONE);
        } else {
            powerGroup.setVisibility(GONE);
            statusGroup.setVisibility(VISIBLE);
        }
        // A negative power means unknown: for example, -1 shows "--%" and a full gauge. Values of
        // 0 and up are printed as given, e.g. 42 gives "42%".
        if (power >= 0) {
            devicePowerTv.setText(power + "%");
            devicePowerView.setPower(power);
        } else {
            devicePowerTv.setText("--%");
            devicePowerView.setPower(100);
        }
    }

    @Override
    public void setFarfeildWakeupEnabled(boolean enabled) {
        // This is checked only at call time: if it is called before connecting, it must be called
        // again after connecting, because onConnectionStateChanged never shows the wake-up group.
        if (enabled && getCurrentState() == CONNECT_STATE_CONNECTED) {
            wakeupGroup.setVisibility(VISIBLE);
        } else {
            wakeupGroup.setVisibility(GONE);
        }
    }
}
