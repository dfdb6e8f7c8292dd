/*
 * Shows the icon for a device type: headset, TWS and Bluetooth soundbox each map to a mipmap icon,
 * and any other type clears the image.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;

public class DeviceIconView extends AppCompatImageView {

    /**
     * Defaults to HEADSET, but no image is set until setDeviceType is called.
     */
    private MobileAccessoryDevice.DeviceType deviceType = MobileAccessoryDevice.DeviceType.HEADSET;

    public DeviceIconView(Context context) {
        super(context);
    }

    public DeviceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeviceType(MobileAccessoryDevice.DeviceType deviceType) {
        this.deviceType = deviceType;

        // A switch on a null enum throws NullPointerException, so callers must pass a type.
        switch (deviceType) {
            case HEADSET:
                setImageResource(R.mipmap.icon_headset);
                break;
            case TWS:
                setImageResource(R.mipmap.icon_tws);
                break;
            case BT_SOUNDBOX:
                setImageResource(R.mipmap.icon_device_soundbox);
                break;
            default:
                setImageDrawable(null);
                break;
        }
    }

}
