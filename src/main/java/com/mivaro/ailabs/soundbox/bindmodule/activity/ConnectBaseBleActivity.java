/*
 * Base activity that takes a device-binding screen through the setup steps needed before Bluetooth
 * LE discovery, then hands off to subclasses. createDiscoveryManager starts the chain. Bluetooth
 * must be on, then coarse location permission is obtained, then system location must be switched
 * on, then on Android 6.0 the write-settings permission is checked. Last, the subclass's
 * startDiscovery runs. Steps that need the user open a dialog or a settings screen and resume from
 * onActivityResult. startBleDiscovery filters advertised names and passes matches to
 * hasDuerDevice; stopDiscoveryManage ends scanning and drops the shared manager.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.duer.libcore.module.permission.PermissionHelper;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.libcore.view.DuAlertDialog;
import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkBleDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkBleDiscoveryListener;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.utils.BluetoothHelper;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:  所有BLE链接的基类
 */

public abstract class ConnectBaseBleActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult to pick up the chain again after the user returns
     * from a settings screen.
     */
    protected static final int REQUEST_CODE_LOCATION_SETTINGS = 1;
    protected static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 2;
    protected static final int REQUEST_CODE_WRITE_SETTINGS = 3;
    private static final String TAG = ConnectBaseBleActivity.class.getSimpleName();

    /**
     * Shared discovery manager. It is null before createDiscoveryManager and again after
     * stopDiscoveryManage, and onGotWriteSettingsPermission skips startDiscovery while it is null.
     */
    protected DuerlinkDiscoveryManager duerlinkDiscoveryManager;
    /**
     * True only when the last location check found system location on. It is set after
     * onLocationSettingEnabled returns, so code run synchronously from that call still sees the
     * earlier value.
     */
    protected boolean isHasLocation = false;
    protected String[] locationPermissons = {Manifest.permission.ACCESS_COARSE_LOCATION};
    protected boolean isNewConnect = true;

    private final int TYPE_DELAY = 1;
    private final int TIME_DELAY = 6 * 1000;
    private boolean isDelay = true;
    protected Set<DuerBleDevice> DuerApDeviceSet = new HashSet<>();

    /**
     * 创建DiscoveryManage
     */
    protected void createDiscoveryManager() {
        // The manager is reused across calls, so repeating the chain never builds a second one. It
        // is created even when Bluetooth is off, and the chain simply stops at the log below.
        if (duerlinkDiscoveryManager == null) {
            duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(getApplicationContext());
        }
        if (BluetoothHelper.getInstance().isOpenBluetooth()) {
            isCheckLocation();
        } else {
            LogX.e(TAG, "createDiscoveryManager is unEnabled");
        }
    }

    /**
     * 判断蓝牙有没有打开
     */
    protected boolean isCheckBleEnable() {
        // Not part of the chain. A missing adapter and a disabled one both warn the user and
        // return false.
        boolean isEnable = true;
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ToastUtil.toastWarnning(this, "请先打开蓝牙，才能使用");
            isEnable = false;
        }
        LogX.i(TAG, "isCheckBleEnable is " + isEnable);
        return isEnable;
    }

    /**
     * 判断定位的权限，没有就请求，有即判断定位
     */
    protected void isCheckLocation() {
        // Without the permission, HiPermission asks for it and the chain continues only from
        // onFinish. With the permission already held, it goes straight on.
        if (!PermissionHelper.hasPermission(this, locationPermissons)) {
            List<PermissionItem> permissionItems = new ArrayList<>();
            permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "位置"));
            HiPermission.create(this)
                    .permissions(permissionItems)
                    .title("设备连接")
                    .msg("位置")
                    .checkMutiPermission(new PermissionCallback() {
                        // Closing the permission prompt ends the chain here; only a log and a
                        // toast follow.
                        @Override
                        public void onClose() {
                            LogX.e(TAG, "获取定位权限失败");
                            com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil.showToast(ConnectBaseBleActivity.this,"请为本app提供定位权限");
                        }

                        @Override
                        public void onFinish() {
                            LogX.i(TAG, "got location permission");
                            onGotLocationPermission();
                        }

                        // A single denied item triggers nothing in this callback.
                        @Override
                        public void onDeny(String permisson, int position) {

                        }

                        @Override
                        public void onGuarantee(String permisson, int position) {
                            LogUtils.verbose("onGuarantee permission = " + permisson + " ,position=" + position);
                        }
                    }, 917);

        } else {
            LogX.i(TAG, "already has location permission");
            onGotLocationPermission();
        }
    }

    protected void onGotLocationPermission() {
        // Besides the permission, the system location service itself must be on. When it is off,
        // the dialog offers the settings screen and the chain resumes in onActivityResult.
        if (CommonUtils.isLocationEnabled(this)) {
            onLocationSettingEnabled();
            isHasLocation = true;
        } else {
            isHasLocation = false;
            callDialog();
        }
    }

    /**
     * 开启定位
     */
    protected void enableLocationSetting() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
    }

    protected void onLocationSettingEnabled() {
        onCheckWriteSettingOnAndroidM();
    }

    /**
     * 校验修改系统设置权限（android m）
     */
    void onCheckWriteSettingOnAndroidM() {
        // Only devices reporting API 23 with a release string of exactly "6.0" are checked. For
        // example, API 23 with release "6.0.1" goes straight to onGotWriteSettingsPermission, as
        // does every other API level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && "6.0".equals(Build.VERSION.RELEASE)) {
            if (!Settings.System.canWrite(this)) {
                requestWriteSettingsPermission();
            } else {
                onGotWriteSettingsPermission();
            }
        } else {
            onGotWriteSettingsPermission();
        }
    }

    /**
     * 引导用户授予修改系统设置权限
     */
    private void requestWriteSettingsPermission() {
        final AlertDialog alertDialog = new DuAlertDialog().createBuilder(this).create();
        alertDialog.setMessage("请为应用授权修改系统设置权限");

        // Opens the system write-settings page for this package. If no activity handles that
        // intent, the exception is only logged and the chain stops.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                } catch (ActivityNotFoundException e) {
                    LogX.e(TAG, String.valueOf(e));
                }
            }
        });
        // Cancel only dismisses, which ends the chain without starting discovery.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // The dialog is not shown once the activity is finishing, and the chain then ends without
        // notice.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * 已经拥有修改系统设置权限
     */
    void onGotWriteSettingsPermission() {
        // This guard matters because stopDiscoveryManage nulls the manager. After a stop,
        // createDiscoveryManager must run again before discovery can restart.
        if (duerlinkDiscoveryManager != null) {
            startDiscovery();
        }
    }

    /**
     * 可定制的BLE发现流程
     */
    protected void startBleDiscovery(final boolean isShowLoading) {
        // Loading is hidden on the first matching device or on failure. When isShowLoading is
        // false, a match leaves loading alone, but a failure still calls hideLoading.
        if (isShowLoading) {
            showLoading();
        }
        duerlinkDiscoveryManager.startBleDiscovery(new IDuerlinkBleDiscoveryListener() {
            @Override
            public void onDiscovery(DuerBleDevice duerBleDevice) {
                // Null reports are ignored and non-matching names are only logged. Every match
                // goes to hasDuerDevice, with no de-duplication here.
                if (duerBleDevice != null) {
                    String bleDeviceName = duerBleDevice.getBleDeviceName();
                    LogX.i(TAG, "bleDeviceName ==>> " + bleDeviceName);
                    //查询Biu
                    if (isHasBiuAp(bleDeviceName)) {
                        LogX.i(TAG, "has discovery duerbleDevice");
                        LogX.i(TAG, "bleDeviceName ==>> " + bleDeviceName);
                        hasDuerDevice(duerBleDevice);
                        if (isShowLoading){
                            hideLoading();
                        }
                    }
                }
            }

            @Override
            public void onDiscoveryFail(DuerlinkBleDiscoveryError duerlinkBleDiscoveryError) {
                hideLoading();
                // The toast shows the error constant's enum name as raw text.
                com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil.shortToast(ConnectBaseBleActivity.this, duerlinkBleDiscoveryError.name());
            }

            @Override
            public void onDiscoveryComplete(List<DuerBleDevice> list) {

            }
        });
    }

    /**
     * Subclass hook called from the scan listener for each device whose name passes isHasBiuAp.
     */
    protected abstract void hasDuerDevice(DuerBleDevice duerBleDevice);

    /**
     * Subclass hook run at the end of the setup chain, only while the manager exists.
     */
    protected abstract void startDiscovery();

    /**
     * Case-sensitive substring match anywhere in the name. "PPTV_Biu_Speaker_01" and "MyDuerBox"
     * match, "duer_box" does not, and null or empty names never match.
     */
    private boolean isHasBiuAp(String bleDeviceName) {
        return !TextUtils.isEmpty(bleDeviceName) && (bleDeviceName.indexOf("Duer") != -1 || bleDeviceName.indexOf("PPTV_Biu_Speaker_") != -1
                || bleDeviceName.indexOf("Biu_Speaker_") != -1 || bleDeviceName.indexOf("Hodor_") != -1);
    }

    /**
     * A TYPE_DELAY message stops discovery and other codes are ignored. super.dispatchMessage runs
     * first, so Runnables posted here still execute.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case TYPE_DELAY:
                    stopDiscoveryManage();
                    break;
            }
        }
    };

    /**
     * stop DiscoveryManage
     */
    protected void stopDiscoveryManage() {
        LogX.i(TAG, "stopDiscoveryManage is running ");
        // Nulling the manager after stopping makes later onGotWriteSettingsPermission calls do
        // nothing until createDiscoveryManager rebuilds it. A second call here is a no-op.
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopBleDiscovery();
            LogX.i(TAG, "stopDiscoveryManage is stop ");
            duerlinkDiscoveryManager = null;
        }
    }

    /**
     * 提示请求定位弹框
     */
    protected void callDialog() {
        // The right button leads to enableLocationSetting. The left only dismisses, which ends the
        // chain.
        if (isFinishing()) {
            return;
        }
        final GenericDialog dialog = new GenericDialog(this, R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
            }

            @Override
            public void onRight() {
                enableLocationSetting();
            }
        });
        dialog.showView();
        dialog.setContent("配网需要使用你的位置信息,即将跳往设置里的打开位置");
        dialog.setRight("确定");
        dialog.setLeft("取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resumes the chain after a settings screen; if the setting is still off or not granted,
        // nothing further happens. The write-settings branch accepts any API 23 or later, unlike
        // the exact "6.0" test in onCheckWriteSettingOnAndroidM.
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                if (CommonUtils.isLocationEnabled(this)) {
                    onLocationSettingEnabled();
                }
                break;
            case REQUEST_CODE_WRITE_SETTINGS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                    onGotWriteSettingsPermission();
                }
                break;
        }
    }
}
