/*
 * Renders one entry of the device management list for a voice speaker: a title from the alias (or
 * the Chinese name when the alias is empty), an icon, and a "new playing" badge. setDeviceInfo
 * wraps the device in a DuerDeviceBean that the click handlers and the alias listener all read, so
 * it must run before any of them fire. Tapping the badge posts a SoundboxNewPlayingEvent and
 * records, per device, that the badge was tapped. Tapping the row stores the device as the one
 * being managed and opens SoundboxManageActivity. The view listens on EventBus only while attached
 * to a window.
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
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.activity.SoundboxManageActivity;
import com.mivaro.ailabs.soundbox.bean.DeviceInfo;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ClickUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.event.SoundboxNewPlayingEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理列表子项
 */
public class DuerDeviceView extends ConstraintLayout {
    private ImageView iconIv;
    private TextView titleTv;
    private TextView floatingTv;
    /**
     * Null until setDeviceInfo runs, and replaced by a new wrapper on every call.
     */
    private DuerDeviceBean duerDeviceBean;

    public DuerDeviceView(Context context) {
        super(context);
        init(context);
    }

    public DuerDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuerDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        duerDeviceBean = new DuerDeviceBean(deviceInfo.getDuerDevice());
        String deviceAlias = duerDeviceBean.getDeviceAlias();
        if (TextUtils.isEmpty(deviceAlias)) {
            titleTv.setText(duerDeviceBean.getChineseName());
        } else {
            titleTv.setText(deviceAlias);
        }

        // Loads the image from the URL with the default drawable as placeholder. The DuerDevice
        // overload below has no URL and shows only the default drawable.
        ImageLoaderUtil.getInstance().displayImage(getContext(), R.drawable.app_home_icon_video_default, deviceInfo.getImgUrl(), iconIv);
        updateNewPlaying();
    }

    public void setDeviceInfo(DuerDevice deviceInfo) {
        duerDeviceBean = new DuerDeviceBean(deviceInfo);
        String deviceAlias = duerDeviceBean.getDeviceAlias();
        if (TextUtils.isEmpty(deviceAlias)) {
            titleTv.setText(duerDeviceBean.getChineseName());
        } else {
            titleTv.setText(deviceAlias);
        }

        ImageLoaderUtil.getInstance().displayImage(getContext(), R.drawable.app_home_icon_video_default, iconIv);
        updateNewPlaying();
    }

    private void updateNewPlaying() {
        // The preference key is per device UID and defaults to true, so the badge shows until the
        // user taps it once. The config flag keeps it shown regardless.
        boolean floatingTvShow = (boolean) SharedPreferencesUtils.getParam(getContext(), "Show_new_playing_" + duerDeviceBean.getDeviceUID(), true);
        if (floatingTvShow || ConfigManager.getInstance().getBoolean("always_show_new_playing_floating")) {
            floatingTv.setVisibility(VISIBLE);
        } else {
            floatingTv.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.app_layout_duer_device_view, this, true);
        iconIv = findViewById(R.id.iv_device_view_icon);
        titleTv = findViewById(R.id.tv_device_view_title);
        floatingTv = findViewById(R.id.tv_device_floating);
        floatingTv.setOnClickListener(v -> {
            EventBusUtils.post(new SoundboxNewPlayingEvent(duerDeviceBean));
            // Storing false makes later updateNewPlaying calls hide the badge, unless the config
            // flag forces it. With the flag set, the badge also stays visible now.
            SharedPreferencesUtils.setParam(getContext(),"Show_new_playing_" + duerDeviceBean.getDeviceUID(),false);
            if (!ConfigManager.getInstance().getBoolean("always_show_new_playing_floating")){
                floatingTv.setVisibility(GONE);
            }
        });

        setOnClickListener(v -> {
            // Fast repeat taps, as judged by ClickUtil, are ignored.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The managed device is set before startActivity, so it is in place when the activity
            // starts.
            SoundBoxManager.getInstance().setCurrentManagementDevice(duerDeviceBean.getDuerDevice());
            Intent intent = new Intent(context, SoundboxManageActivity.class);
            context.startActivity(intent);
        });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the title can be set directly. Only
     * an event whose device equals this view's bean updates it. The title is then rebuilt from
     * this view's own bean by the same rule as setDeviceInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAliasChanged(DeviceAliasChangedEvent devieAliasChangedEvent) {
        LogUtils.debug("onDeviceAliasChanged -> " + devieAliasChangedEvent.getDevice());
        if (devieAliasChangedEvent.getDevice().equals(duerDeviceBean)) {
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
        // Registering on attach and unregistering on detach keeps the bus from holding or
        // notifying views that are off screen.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }
}
