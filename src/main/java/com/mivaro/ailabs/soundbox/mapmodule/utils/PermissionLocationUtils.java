/*
 * Wraps the two checks made before locating: the fine-location permission and the system location
 * switch. A failing check starts a request whose answer arrives later in the activity's callbacks.
 * The request codes defined here identify which answer is which.
 */
package com.mivaro.ailabs.soundbox.mapmodule.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;

/**
 * 定位的前提：定位权限（请求码 REQUEST_PERMISSION）与系统定位开关（去设置页的请求码 REQUEST_LOCATION_SETTING），
 * 结果回到该 Activity 的 onRequestPermissionsResult / onActivityResult。
 */
public class PermissionLocationUtils {

    /**
     * The two codes must differ from each other and from any other request code the activity uses,
     * so the permission reply and the return from settings can be told apart.
     */
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_LOCATION_SETTING = 1;

    private Activity mActivity;

    public PermissionLocationUtils(Activity activity) {
        mActivity = activity;
    }

    public boolean hasLocationPermission() {
        // Only fine location counts; a grant of coarse location alone reports false.
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION);
    }

    /**
     * 系统定位是否打开（GPS 或网络定位任一）
     */
    public boolean isLocationEnabled() {
        return CommonUtils.isLocationEnabled(mActivity);
    }

    public void openLocationSetting() {
        // The settings screen returns no data, so isLocationEnabled has to be checked again after
        // it returns.
        mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTING);
    }
}
