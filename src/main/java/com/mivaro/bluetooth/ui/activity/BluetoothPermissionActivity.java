/*
 * Asks, for the device passed in the "device" extra, either for location permissions or for the
 * location service to be switched on, and then starts a connection to that device through the
 * shared BluetoothDeviceManager. The intent action picks the path, and any other action finishes
 * at once. A static weak reference keeps just one instance in play: a new one steps aside if the
 * previous one is started, and otherwise closes it. A connection starts after goToFinish, or after
 * returning from location settings with the service enabled.
 */
package com.mivaro.bluetooth.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BluetoothPermissionActivity extends BaseActivity {

    /**
     * Holds the most recently created instance. It is weak so the static field does not keep a
     * finished activity alive.
     */
    private static WeakReference<BluetoothPermissionActivity> mOldInstance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BluetoothPermissionActivity.mOldInstance != null) {
            BluetoothPermissionActivity activity = BluetoothPermissionActivity.mOldInstance.get();
            if (activity != null) {
                // isShowing is true between onStart and onStop, so a started older instance wins,
                // and this new one finishes without handling its intent.
                if (activity.isShowing) {
                    finish();
                    return;
                }
                activity.finish();
            }
        }
        handleIntent(getIntent());
        BluetoothPermissionActivity.mOldInstance = new WeakReference<BluetoothPermissionActivity>(
                this);
    }

    private void handleIntent(Intent intent) {
        // This is overwritten on every intent, including those from onNewIntent. It is null when
        // the extra is absent and is passed unchanged to connect.
        targetDevice = intent.getParcelableExtra("device");
        String action = intent.getAction();
        if ("com.mivaro.ailabs.soundbox.action.BLE_LOCATION_PERMISSION".equals(action)) {
            List<PermissionItem> permissions = new ArrayList<>();
            permissions.add(
                    new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置"));
            permissions.add(
                    new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "位置"));
            requestPermissions(this, permissions, "设备连接", "位置",
                    915);
        } else if ("com.mivaro.ailabs.soundbox.action.BLE_LOCATION_SERVICE"
                .equals(action)) {
            // Closing the previous dialog keeps repeated intents from stacking several location
            // prompts.
            if (locationDialog != null) {
                locationDialog.dismiss();
            }
            locationDialog = new CommonAlertDialog.Builder(this)
                    .setTitle(R.string.change_device_notify_title)
                    .setMessage("请开启手机位置服务以便于连接设备")
                    .setPositiveButton(R.string.location_service_goto, (dialog, which) -> {
                        // Returning from the settings screen is handled in onActivityResult under
                        // REQUEST_CODE_LOCATION_SERVICE.
                        BluetoothUtils
                                .gotoLocationSettings(BluetoothPermissionActivity.this,
                                        REQUEST_CODE_LOCATION_SERVICE);
                    })
                    .setNegativeButton(R.string.bluetooth_alert_dialog_cancel,
                            (dialog, which) -> {
                                finish();
                            })
                    .show();
        } else {
            finish();
        }
    }

    private BluetoothDevice targetDevice;
    private int REQUEST_CODE_LOCATION_SERVICE = 123;
    private Dialog locationDialog;
    private boolean isShowing = false;

    @Override
    protected void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public void finish() {
        // Every exit, including the dialog's negative button, goes through here, so the dialog is
        // closed together with the activity.
        if (locationDialog != null) {
            locationDialog.cancel();
        }
        super.finish();
    }

    @Override
    public void goToClose() {
        finish();
    }

    @Override
    public void goToFinish() {
        finish();

        // The connect call goes to the singleton manager, so it is made after finish has been
        // requested on this activity.
        BluetoothDeviceManager.getInstance().connect(targetDevice);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        LogUtils.debug(
                "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The result code is ignored. The location service state is queried directly and the
        // connection starts only if the service is now on, while the activity finishes either way.
        if (REQUEST_CODE_LOCATION_SERVICE == requestCode) {
            finish();
            if (BluetoothUtils.isLocationServiceEnabled(this)) {
                BluetoothDeviceManager.getInstance().connect(targetDevice);
            }
        }
    }

}
