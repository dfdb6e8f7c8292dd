/*
 * Speaker card that shows a device title and image and opens a model-selection screen from its
 * reset button. setDeviceInfo stores a DuerDeviceBean and sets the title, using the alias if it is
 * non-empty and the Chinese name otherwise. While attached, the view listens on the event bus, and
 * an alias-change event whose device equals the stored bean re-applies the same title rule.
 */
package com.mivaro.ailabs.soundbox.view;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigSoundboxView extends ConstraintLayout {

    private TextView titleTv;
    private TextView reconnectTv;
    private ImageView iconIv;

    /**
     * Replaced by each setDeviceInfo call and null before the first one. onDeviceAliasChanged
     * compares events against it.
     */
    private DuerDeviceBean duerDeviceBean;

    public BigSoundboxView(Context context) {
        super(context);
        init(context);
    }

    public BigSoundboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BigSoundboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.app_layout_soundbox_view, this, true);
        titleTv = findViewById(R.id.tv_title);
        iconIv = findViewById(R.id.iv_image);
        reconnectTv = findViewById(R.id.tv_device_reset);
        reconnectTv.setOnClickListener(v -> {
            // Taps that ClickUtil treats as fast repeats are dropped, so a double tap launches the
            // screen once.
            if (ClickUtil.isFastDoubleClick()) return;
            reconnect();
        });
    }

    private void reconnect() {
        // Implicit intent: whichever activity declares this action string handles it.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.SELECT_SOUND_BOX_MODEL");
        getContext().startActivity(intent);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // A new bean is built on each call, replacing the previous one that alias events were
        // compared against.
        duerDeviceBean = new DuerDeviceBean(deviceInfo.getDuerDevice());
        String deviceAlias = duerDeviceBean.getDeviceAlias();
        if (TextUtils.isEmpty(deviceAlias)) {
            titleTv.setText(duerDeviceBean.getChineseName());
        } else {
            titleTv.setText(deviceAlias);
        }
        // This overload loads the DeviceInfo image URL with a default drawable. The DuerDevice
        // overload below passes no URL.
        ImageLoaderUtil.getInstance().displayImage(getContext(), R.drawable.app_home_icon_video_default, deviceInfo.getImgUrl(), iconIv);
    }

    public void setDeviceInfo(DuerDevice duerDevice) {
        duerDeviceBean = new DuerDeviceBean(duerDevice);
        String deviceAlias = duerDeviceBean.getDeviceAlias();
        if (TextUtils.isEmpty(deviceAlias)) {
            titleTv.setText(duerDeviceBean.getChineseName());
        } else {
            titleTv.setText(deviceAlias);
        }
        ImageLoaderUtil.getInstance().displayImage(getContext(), R.drawable.app_home_icon_video_default, iconIv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAliasChanged(DeviceAliasChangedEvent event) {
        LogUtils.debug("onDeviceAliasChanged -> " + event.getDevice());
        // The title is then re-read from the stored bean, not from the event's device.
        if (event.getDevice().equals(duerDeviceBean)) {
            String deviceAlias = duerDeviceBean.getDeviceAlias();
            if (TextUtils.isEmpty(deviceAlias)) {
                titleTv.setText(duerDeviceBean.getChineseName());
            } else {
                titleTv.setText(deviceAlias);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties event delivery to the time the
        // view is in a window.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }
}
