/*
 * Lazily creates one shared helper that caches the default Bluetooth adapter and answers whether
 * the phone has Bluetooth, whether it is on, and asks it to turn on; each query reports false when
 * no adapter exists.
 */
package com.mivaro.ailabs.soundbox.bindmodule.utils;

import android.bluetooth.BluetoothAdapter;

import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class BluetoothHelper {
    public static final String TAG = "BluetoothHelper";
    static BluetoothHelper helper;
    static BluetoothAdapter blueAdapter;

    private BluetoothHelper() {}

    public static BluetoothHelper getInstance() {
        if (helper == null) {
            helper = new BluetoothHelper();
            // The adapter is fetched only when the helper is first created; getDefaultAdapter
            // returns null on hardware without Bluetooth, and the null checks below rely on that.
            blueAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return helper;
    }

    /**
     * 判断当前手机是否支持蓝牙
     */
    public boolean isHasBluetooth() {
        boolean enable = false;
        if (blueAdapter != null) {
            enable = true;
        }

        return enable;
    }

    /**
     * 判断当前手机是否是开启蓝牙模式
     */
    public boolean isOpenBluetooth() {
        boolean enable = false;
        if (blueAdapter != null) {
            enable = blueAdapter.isEnabled();
            LogX.i(TAG, "isOpenBlue==>>" + enable);
        }

        return enable;
    }

    /**
     * 开启当前手机的蓝牙
     */
    public boolean openBluetooth() {
        boolean isOpen = false;
        if (blueAdapter != null) {
            isOpen = blueAdapter.enable();
            LogX.i(TAG, "isOpen==>>" + isOpen);
        }

        return isOpen;
    }

}
