/*
 * Base screen for finding matching Wi-Fi access points. It walks the user through location
 * permission, location services and, on one Android release, the write-settings grant before
 * handing off to a subclass. createDiscoveryManager starts the chain. Each step either continues
 * at once or opens a dialog or settings screen whose result comes back through onActivityResult
 * and rejoins the chain; the final step calls the subclass's startDiscovery. startApDiscovery runs
 * the scan, filters access points by SSID substrings, collects matches into DuerApDeviceSet and
 * passes them to hasDuerDevices. The first matching sighting also schedules stopDiscoveryManage
 * six seconds later through mHandler.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import com.baidu.duer.libcore.view.DuAlertDialog;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkApDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ConnectBaseApActivity extends BaseActivity {
    private static final String TAG = "ConnectBaseApActivity";

    /**
     * These request codes tell the returning flows apart: 1 and 3 are matched in onActivityResult,
     * and 2 is passed to PermissionHelper's location request.
     */
    protected static final int REQUEST_CODE_LOCATION_SETTINGS = 1;
    protected static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 2;
    protected static final int REQUEST_CODE_WRITE_SETTINGS = 3;
    /**
     * Created by createDiscoveryManager and set back to null by stopDiscoveryManage, so a new
     * manager must be created before startApDiscovery runs again after a stop.
     */
    protected DuerlinkDiscoveryManager duerlinkDiscoveryManager;
    /**
     * Set to true only after the enabled-location path returns, so code reached from
     * onLocationSettingEnabled, including startDiscovery, still sees the previous value on that
     * pass.
     */
    protected boolean isHasLocation = false;
    protected String[] locationPermissons = {Manifest.permission.ACCESS_COARSE_LOCATION};

    protected boolean isNewConnect = true;   //默认是新设备

    private final int TYPE_DELAY = 1;
    /**
     * A 6000 ms wait between the first matching sighting and the scan being stopped.
     */
    private final int TIME_DELAY = 1000 * 6;
    /**
     * Cleared by the first matching onDiscovery and never set back, so at most one stop message is
     * scheduled per activity instance.
     */
    private boolean isDelay = true;
    /**
     * Accumulates matching access points across every onDiscoveryComplete and is never cleared
     * here. Duplicates are dropped only as far as DuerApDevice's equals and hashCode allow. The
     * same set instance is handed to hasDuerDevices each time.
     */
    protected Set<DuerApDevice> DuerApDeviceSet = new HashSet<DuerApDevice>();

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity; the
     * delayed TYPE_DELAY message ends discovery after super has dispatched it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TYPE_DELAY) {
                stopDiscoveryManage();
            }
        }
    };

    /**
     * Entry point of the setup chain: it reuses an existing manager, then moves on to the
     * location-permission check, which may finish at once or only after user interaction.
     */
    protected void createDiscoveryManager() {
        if (duerlinkDiscoveryManager == null) {
            duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(getApplicationContext());
        }
        isCheckLocation();
    }

    protected void isCheckLocation() {
        // Without coarse location, this asks for it. Success rejoins the chain at
        // onGotLocationPermission, while refusal only shows a toast, so the chain stops until
        // createDiscoveryManager or isCheckLocation is called again.
        if (!PermissionHelper.hasPermission(this, locationPermissons)) {
            PermissionHelper.requestPermission(this, REQUEST_CODE_ACCESS_COARSE_LOCATION, locationPermissons, R.string.request_location_permission, new PermissionHelper.Listener() {
                @Override
                public void onSucceed() {
                    LogX.i(TAG, "got location permission");
                    onGotLocationPermission();
                }

                @Override
                public void onFailed() {
                    LogX.e(TAG, "获取定位权限失败");
                    ToastUtil.showToast(ConnectBaseApActivity.this, "请为本app提供定位权限");
                }
            });
        } else {
            LogX.i(TAG, "already has location permission");
            onGotLocationPermission();
        }
    }

    protected void onGotLocationPermission() {
        // When location services are off, the dialog offers the system location screen, and its
        // result returns through onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
        if (CommonUtils.isLocationEnabled(this)) {
            onLocationSettingEnabled();
            isHasLocation = true;
        } else {
            isHasLocation = false;
            callDialog();
        }
    }

    protected void enableLocationSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    protected void onLocationSettingEnabled() {
        onCheckWriteSettingOnAndroidM();
    }


    void onCheckWriteSettingOnAndroidM() {
        // This matches only API 23 whose release string is exactly "6.0". A device reporting
        // "6.0.1" fails the equals and goes straight to onGotWriteSettingsPermission, as do all
        // other API levels.
        if (Build.VERSION.SDK_INT == 23 && "6.0".equals(Build.VERSION.RELEASE)
                && Settings.System.canWrite(this) == false) {
            requestWriteSettingsPermission();
        } else {
            onGotWriteSettingsPermission();
        }
    }

    private void requestWriteSettingsPermission() {
        // Two-button prompt: the positive button opens this app's write-settings page, whose
        // result is handled under REQUEST_CODE_WRITE_SETTINGS; the negative button only dismisses,
        // so discovery is not started.
        final AlertDialog appInfoDialog = new DuAlertDialog().createBuilder(this).create();
        appInfoDialog.setMessage("请为应用授权修改系统设置权限");
        appInfoDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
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

        appInfoDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appInfoDialog.dismiss();
            }
        });
        appInfoDialog.show();

    }


    void onGotWriteSettingsPermission() {
        // Discovery is skipped when the manager has been cleared, for example by
        // stopDiscoveryManage running between the dialogs and this call.
        if (duerlinkDiscoveryManager != null) {
            startDiscovery();
        }
    }

    /**
     * Requires a non-null duerlinkDiscoveryManager. With isShowLoading, the loading view is hidden
     * on the first SSID match or on failure; if the scan completes with no match, this listener
     * does not hide it.
     */
    protected void startApDiscovery(final boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        duerlinkDiscoveryManager.startApDiscovery(new IDuerlinkApDiscoveryListener() {
            @Override
            public void onDiscovery(DuerApDevice device) {
                if (device != null) {
                    String ssid = device.getSsid();
                    // Non-matching SSIDs are ignored here; a match arms the one-time six-second
                    // stop and, when loading was shown, hides it.
                    if (isHasBiuAp(ssid)) {
                        LogX.i(TAG, "has discovery duerDevice");
                        LogX.i(TAG, "ssid ==>> " + ssid);
                        if (isDelay) {
                            isDelay = false;
                            mHandler.sendEmptyMessageDelayed(TYPE_DELAY, TIME_DELAY);
                        }
                        if (isShowLoading) {
                            hideLoading();
                        }
                    }

                }
            }

            @Override
            public void onDiscoveryComplete(List<DuerApDevice> ap) {
                // A null or empty list does nothing. Otherwise each SSID is filtered, and if the
                // set holds anything, including matches from earlier runs, hasDuerDevices receives
                // the whole set.
                if (ap != null && ap.size() > 0) {
                    for (int i = 0; i < ap.size(); i++) {
                        DuerApDevice wb = ap.get(i);
                        String ssid = wb.getSsid();
                        if (!TextUtils.isEmpty(ssid) && isHasBiuAp(ssid)) {

                            DuerApDeviceSet.add(wb);
                        }
                    }

                    if (DuerApDeviceSet.size() > 0) {
                        hasDuerDevices(DuerApDeviceSet);
                    } else {
                        LogX.e(TAG, "no find biu ap");
                    }
                }
            }

            @Override
            public void onDiscoveryFail(DuerlinkApDiscoveryError error) {
                // Hides loading whether or not it was shown, then toasts the error's enum constant
                // name.
                hideLoading();
                ToastUtil.shortToast(ConnectBaseApActivity.this, error.name());
            }
        });
    }

    protected abstract void startDiscovery();

    protected abstract void hasDuerDevices(Set<DuerApDevice> device);

    /**
     * Matches the substring anywhere in the SSID, so "MyDuerAP" passes through "Duer". Any SSID
     * containing "PPTV_Biu_Speaker_" also contains "Biu_Speaker_", so the third test already
     * covers the second.
     */
    private boolean isHasBiuAp(String ssid) {
        return !TextUtils.isEmpty(ssid) &&
                (ssid.indexOf("Duer") != -1 ||
                        ssid.indexOf("PPTV_Biu_Speaker_") != -1 ||
                        ssid.indexOf("Biu_Speaker_") != -1 ||
                        ssid.indexOf("Hodor_") != -1);
    }


    protected void stopDiscoveryManage() {
        LogX.i(TAG, "stopDiscoveryManage is running ");
        // Calls after the first do nothing because the manager is then null; nulling it also makes
        // onGotWriteSettingsPermission skip discovery.
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopApDiscovery();
            LogX.i(TAG, "stopDiscoveryManage is stop ");
            duerlinkDiscoveryManager = null;
        }
    }

    protected void callDialog() {
        // The left button dismisses; the right button opens the location settings screen, which
        // resumes the chain through onActivityResult.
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
        // Returning from location settings re-checks the setting and rejoins the chain only if
        // location is now on. Returning from write settings continues only on API 23 or later when
        // the grant is present. Other request codes, including the permission request, are not
        // handled here.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (CommonUtils.isLocationEnabled(this)) {
                onLocationSettingEnabled();
            }
        } else if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                onGotWriteSettingsPermission();
            }
        }
    }

}
