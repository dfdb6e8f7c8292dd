/*
 * Shows a single device card on top of ConnectionStatusView. It inflates its layout and wires the
 * connect, disconnect and cancel buttons to the base connect() and manualCancelConnect(), logging
 * a click statistic each time. The overridden hooks switch between status text, battery display
 * and wake-up indicator, using the base fields deviceInfo and getCurrentState() as shared state.
 * Because setDevicePower and setFarfeildWakeupEnabled re-check the current state, a late power or
 * wake-up update cannot show views that belong only to the connected state.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.support.constraint.Group;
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
import com.mivaro.aiheadset.widget.DevicePowerView;
import com.mivaro.aiheadset.widget.IncompatibleItemGroup;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

public class BigNormalDeviceView extends ConnectionStatusView {

    private TextView statusTv;
    private DevicePowerView devicePowerView;
    /**
     * In every method that sets both statusGroup and powerGroup, one is made visible and the other
     * gone, so status text and battery never show together.
     */
    private Group statusGroup, powerGroup, wakeupGroup;
    private IncompatibleItemGroup btnsGroup;
    private TextView devicePowerTv;
    private ImageView deviceImageIv;
    private TextView titleTv;
    private TextView lableTv;

    public BigNormalDeviceView(Context context) {
        super(context);
        init();
    }

    public BigNormalDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigNormalDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.app_layout_normal_device_info, this, true);
        statusTv = (TextView) findViewById(R.id.tv_device_status);
        devicePowerView = (DevicePowerView) findViewById(R.id.dpv_main_device_power);
        statusGroup = (Group) findViewById(R.id.group_device_status);
        powerGroup = (Group) findViewById(R.id.group_device_power);
        btnsGroup = (IncompatibleItemGroup) findViewById(R.id.group_connect_btns);
        // The connect button is shown before any state hook runs.
        btnsGroup.showView(R.id.tv_device_connect);
        wakeupGroup = (Group) findViewById(R.id.group_device_wakeup);
        findViewById(R.id.tv_device_connect).setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");
            connect();
        });
        findViewById(R.id.tv_device_connect_disconnect).setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "断开");
            // Disconnect and cancel both call manualCancelConnect; only the statistics label
            // differs.
            manualCancelConnect();
        });

        findViewById(R.id.tv_device_connect_cancel).setOnClickListener(v -> {
            UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "取消连接");
            manualCancelConnect();
        });

        devicePowerTv = (TextView) findViewById(R.id.tv_main_device_power);
        deviceImageIv = (ImageView) findViewById(R.id.iv_main_device_view_icon);
        titleTv = (TextView) findViewById(R.id.tv_title);
        lableTv = (TextView)findViewById(R.id.tv_lable);
    }

    @Override
    protected void onConnectionStateChanged(int previousState, int currentState) {
        // Any other value leaves the views unchanged.
        switch (currentState) {
            case CONNECT_STATE_CONNECTED:
                // Reads deviceInfo from the base class, so device info has to be present before a
                // connected state is handled.
                if (BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
                    powerGroup.setVisibility(View.VISIBLE);
                    statusGroup.setVisibility(View.GONE);
                    // Until setDevicePower supplies a reading, the battery shows a full gauge with
                    // a placeholder percentage.
                    devicePowerView.setPower(100);
                    devicePowerTv.setText("--%");
                } else {
                    powerGroup.setVisibility(View.GONE);
                    statusGroup.setVisibility(View.VISIBLE);
                    statusTv.setText("已连接");
                }
                // The connected branch leaves wakeupGroup untouched; setFarfeildWakeupEnabled
                // decides it in that state.
                btnsGroup.showView(R.id.tv_device_connect_disconnect);
                break;
            case CONNECT_STATE_CONNECTING:
                statusGroup.setVisibility(View.VISIBLE);
                wakeupGroup.setVisibility(View.GONE);
                powerGroup.setVisibility(View.GONE);
                statusTv.setText("连接中");
                btnsGroup.showView(R.id.tv_device_connect_cancel);
                break;
            case CONNECT_STATE_DISCONNECTED:
                statusGroup.setVisibility(View.VISIBLE);
                wakeupGroup.setVisibility(View.GONE);
                powerGroup.setVisibility(View.GONE);
                statusTv.setText("未连接");
                btnsGroup.showView(R.id.tv_device_connect);
                break;
        }
    }

    @Override
    protected void onDeviceInfoChanged(CloudBoundedDeviceInfo newDeviceInfo) {
        if (newDeviceInfo == null) {
            // INVISIBLE rather than GONE keeps the card's space in the parent layout.
            this.setVisibility(INVISIBLE);
            return;
        }
        this.setVisibility(VISIBLE);
        // The card image is taken from the device resource keyed "detail_image".
        setImageUrl(newDeviceInfo.getResourceUrl("detail_image"));
        String label = BluetoothUtils.getLabel(newDeviceInfo.getProductName());
        // If the product name yields a label, the label is shown in its own view and the title
        // gets the name without it. Otherwise the label view is hidden and the title gets the full
        // name.
        if(TextUtils.isEmpty(label)){
            lableTv.setVisibility(INVISIBLE);
            titleTv.setText(newDeviceInfo.getProductName());
        }else {
            lableTv.setVisibility(VISIBLE);
            lableTv.setText(label);
            titleTv.setText(BluetoothUtils.getNameWithoutLable(newDeviceInfo.getProductName()));
        }

        // A non-empty alias is set last, so it overrides whichever title was chosen above.
        if (!TextUtils.isEmpty(newDeviceInfo.getDeviceAlias())) {
            titleTv.setText(newDeviceInfo.getDeviceAlias());
        }
    }

    private void setImageUrl(String url) {
        // The default icon replaces any earlier image at once, so a previous device's picture is
        // not left up while the new URL loads.
        deviceImageIv.setImageResource(R.mipmap.headset_icon_default_main);
        RequestOptions options = new RequestOptions()
                .dontAnimate();
        Glide.with(deviceImageIv).load(url)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade(1000))
                .into(deviceImageIv);
    }

    @Override
    public void setDevicePower(int devicePower) {
        // Visibility is recomputed from the current state on every call, so a power update while
        // disconnected keeps the status text shown.
        if (getCurrentState() == CONNECT_STATE_CONNECTED
                && BluetoothUtils.isSupportDisplayingPower(deviceInfo.getDeviceModel())) {
            powerGroup.setVisibility(View.VISIBLE);
            statusGroup.setVisibility(View.GONE);
        } else {
            powerGroup.setVisibility(View.GONE);
            statusGroup.setVisibility(View.VISIBLE);
        }
        // Negative values mean unknown and show the placeholder with a full gauge. For example, -1
        // gives the placeholder and 0 gives "0%".
        if (devicePower >= 0) {
            devicePowerTv.setText(devicePower + "%");
            devicePowerView.setPower(devicePower);
        } else {
            devicePowerTv.setText("--%");
            devicePowerView.setPower(100);
        }
    }

    @Override
    public void setFarfeildWakeupEnabled(boolean farfeildWakeupEnabled) {
        // Wake-up is shown only when it is enabled and the device is connected; any other
        // combination hides it.
        if (farfeildWakeupEnabled && getCurrentState() == CONNECT_STATE_CONNECTED) {
            wakeupGroup.setVisibility(View.VISIBLE);
        }else{
            wakeupGroup.setVisibility(View.GONE);
        }
    }
}
