/*
 * A red-point badge that appears when a firmware update is pending for one watched device,
 * identified by its MAC. It listens to the shared FirmwareUpdateNotificationManager only while
 * attached to a window. On each attach it asks the manager again, so changes missed while detached
 * are picked up. Notify events show the badge only for the watched MAC, while cancel events hide
 * it for that MAC or for an empty one.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.manager.FirmwareUpdateNotificationManager;
import com.mivaro.aiheadset.update.UpdateRomInfo;

/**
 * 固件更新提醒的view
 */
public class FirmwareUpgradeNotificationView extends RedPointView
        implements FirmwareUpdateNotificationManager.FirmwareUpdateNotificationListener {
    private String watchingDeviceMac;

    public FirmwareUpgradeNotificationView(Context context) {
        super(context);
    }

    public FirmwareUpgradeNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirmwareUpgradeNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FirmwareUpdateNotificationManager.getInstance().unregisterFirmwareUpdateNotificationListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FirmwareUpdateNotificationManager.getInstance().registerFirmwareUpdateNotificationListener(this);
        if (!TextUtils.isEmpty(watchingDeviceMac)) {
            setWatchingDeviceMac(watchingDeviceMac);
        }
    }

    @Override
    public void onFirmwareUpdateNotify(UpdateRomInfo info) {
        // Events for other devices are ignored. Nothing is shown until a MAC has been set.
        if (!TextUtils.isEmpty(watchingDeviceMac) && watchingDeviceMac.equals(info.mac)) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFirmwareUpdateNotificationCanceled(String mac) {
        // A cancel with an empty MAC hides the badge whichever device is watched.
        if (TextUtils.isEmpty(mac)) {
            setVisibility(View.GONE);
        } else if (mac.equals(watchingDeviceMac)) {
            setVisibility(View.GONE);
        }
    }

    public void setWatchingDeviceMac(String mac) {
        // Visibility comes from the manager's current state: with no MAC, or no pending update,
        // the badge is hidden.
        this.watchingDeviceMac = mac;

        if (!TextUtils.isEmpty(mac)
                && FirmwareUpdateNotificationManager.getInstance().isNeedNotify(mac)) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
