/*
 * Title-bar control that shows either an "add device" entry or the current device's name. It
 * switches between them in response to EventBus events, and it is subscribed only while attached
 * to a window. The sticky current-device event delivers the latest device on registration and
 * stores it in currentDevice. Alias-change events for that same device then update the shown name.
 * Tapping the add entry logs a click and notifies the listener, while tapping the device entry
 * starts the device-switching activity by its intent action.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.StickyCurrentDeviceChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.device.IDevice;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.UmengStatisticsUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTitleSelectDeviceView extends RelativeLayout {

    /**
     * Read from the statisticPlace XML attribute; it is null when the view is built in code or the
     * attribute is absent.
     */
    private String statisticPlace;
    private OnMainTitleAddDeviceClickListener mOnMainTitleAddDeviceClickListener;

    private TextView addDeviceTv;
    private TextView myDeviceTv;
    private ImageView addDeviceIv;
    private ImageView myDeviceIv;

    private IDevice currentDevice;

    public MainTitleSelectDeviceView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTitleSelectDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTitleSelectDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_title_select_device_view, this, true);
        addDeviceTv = (TextView) findViewById(R.id.tv_main_title_add_device);
        myDeviceTv = (TextView) findViewById(R.id.tv_main_title_my_device);
        addDeviceIv = (ImageView) findViewById(R.id.iv_main_title_add_device);
        myDeviceIv = (ImageView) findViewById(R.id.iv_main_title_my_device);
        // Text and icon of each entry share the same action, so either can be tapped.
        addDeviceTv.setOnClickListener((v) -> addDevice());
        addDeviceIv.setOnClickListener((v) -> addDevice());
        myDeviceTv.setOnClickListener((v) -> showMyDeviceList());
        myDeviceIv.setOnClickListener((v) -> showMyDeviceList());

        // style
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTitleSelectDeviceView);
            statisticPlace = a.getString(R.styleable.MainTitleSelectDeviceView_statisticPlace);
            a.recycle();
        }
    }

    private void addDevice() {
        // The click is logged whether or not a listener is set.
        UmengStatisticsUtils.getInstance().sendClickParamsLog(Page.ClickInfo.CLICK_ADD_DEVICE, statisticPlace);
        if (mOnMainTitleAddDeviceClickListener != null) {
            mOnMainTitleAddDeviceClickListener.onAddDeviceClick();
        }
    }

    private void showMyDeviceList() {
        // An implicit intent by action string. FLAG_ACTIVITY_NEW_TASK is needed when starting an
        // activity from a context that is not an Activity.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SWITCH_DEVICE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs with unregistering on detach. Because the current-device event is
        // sticky, its latest value is delivered right after registering.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    /**
     * Events are delivered on the main thread so the views can be updated directly. A null device
     * shows the add entry; otherwise the name is the alias, or getChineseName when the alias is
     * empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChanged(StickyCurrentDeviceChangedEvent event) {
        LogUtils.debug("onCurrentDeviceChanged curDev=" + event.getCurrentDevice());
        // The device is stored before showMyDevice runs, because that method reads currentDevice.
        currentDevice = event.getCurrentDevice();
        if (event.getCurrentDevice() != null) {
            if (TextUtils.isEmpty(event.getCurrentDevice().getDeviceAlias())) {
                showMyDevice(event.getCurrentDevice().getChineseName());
            } else {
                showMyDevice(event.getCurrentDevice().getDeviceAlias());
            }
        } else {
            showAddDevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAliasChanged(DeviceAliasChangedEvent event) {
        LogUtils.debug("onDeviceAliasChanged -> " + event.getDevice());
        // Only the device currently shown is updated; alias changes for other devices are ignored.
        if (event.getDevice().equals(currentDevice)) {
            if (TextUtils.isEmpty(event.getDevice().getDeviceAlias())) {
                showMyDevice(event.getDevice().getChineseName());
            } else {
                showMyDevice(event.getDevice().getDeviceAlias());
            }
        }
    }

    private void showAddDevice() {
        addDeviceTv.setVisibility(VISIBLE);
        addDeviceIv.setVisibility(VISIBLE);
        myDeviceTv.setVisibility(GONE);
        myDeviceIv.setVisibility(GONE);
    }

    /**
     * Hides the add entry, shows the device entry, and sets its text from the given name.
     */
    private void showMyDevice(String device) {
        addDeviceTv.setVisibility(GONE);
        addDeviceIv.setVisibility(GONE);
        myDeviceTv.setVisibility(VISIBLE);
        myDeviceIv.setVisibility(VISIBLE);

        // All three must hold: the Bluetooth category, a model that maps to BT_SOUNDBOX, and a
        // name equal to the alias stored under "bt_soundbox_default_alias_" plus the device MAC,
        // read with "" as the default.
        if (currentDevice.getDeviceCategory() == IDevice.DeviceCategory.BLUETOOTH &&
                BluetoothUtils.getDeviceType(currentDevice.getDeviceModel()) == MobileAccessoryDevice.DeviceType.BT_SOUNDBOX &&
                        device.equals(SharedPreferencesUtils.getParam(getContext(), "bt_soundbox_default_alias_" + currentDevice.getDeviceMac(), ""))) {
            // a bluetooth soundbox still using its default alias gets a suffix
            myDeviceTv.setText(device + "新玩法");
        } else {
            myDeviceTv.setText(device);
        }
    }

    /**
     * Implemented by the host to react to the add-device tap; it is called after the click is
     * logged.
     */
    public interface OnMainTitleAddDeviceClickListener {
        void onAddDeviceClick();
    }

    public void setOnMainTitleAddDeviceClickListener(OnMainTitleAddDeviceClickListener onMainTitleAddDeviceClickListener) {
        mOnMainTitleAddDeviceClickListener = onMainTitleAddDeviceClickListener;
    }

}
