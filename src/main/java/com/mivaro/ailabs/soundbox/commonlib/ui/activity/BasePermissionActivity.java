/*
 * Wraps the HiPermission library so subclasses can ask for runtime permissions with a titled
 * explanation and react through two abstract hooks. Small helpers build PermissionItem objects
 * that pair an Android permission constant with a display label, and createMainPermission bundles
 * read storage, write storage, phone state and fine location. Every requestPermissions overload
 * ends in the list-based four-argument form, which hands the items, title and message to
 * HiPermission.checkMutiPermission. When the library reports the request finished, the subclass's
 * goToFinish runs; when the user closes it, goToClose runs; single denials and grants are only
 * logged.
 */
package com.mivaro.ailabs.soundbox.commonlib.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.aiheadset.hipermission.CommonDialog;
import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.ailabs.soundbox.commonlib.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionActivity extends BaseActivity {

    private static final String TAG = "BasePermissionActivity";
    /**
     * Request code handed to HiPermission by the four-argument overload; only the overloads that
     * take a requestCode set it, so a call without one reuses the code from the last call that had
     * one, or 0 if none did.
     */
    private int requestCode;
    protected PermissionItem getStoragePermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
    }

    private PermissionItem getStorageReadPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储空间");
    }

    private PermissionItem getStorageWritePermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入存储空间");
    }
    protected PermissionItem getLocationPermissionItem() {
        return new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
    }

    protected PermissionItem getPhoneStagePermissionItem() {
        return new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态");
    }

    protected PermissionItem getCameraPermissionItem() {
        return new PermissionItem(Manifest.permission.CAMERA, "拍照");
    }

    protected PermissionItem getAudioPermissionItem() {
        return new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音");
    }

    protected PermissionItem getPhoneCallPermissionItem() {
        return new PermissionItem(Manifest.permission.CALL_PHONE, "播打电话");
    }

    /**
     * Returns a new list on each call, ordered read storage, write storage, phone state, location;
     * being protected and non-final, subclasses can override it to change the default set.
     */
    protected List<PermissionItem> createMainPermission() {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(getStorageReadPermissionItem());
        permissionItems.add(getStorageWritePermissionItem());
        permissionItems.add(getPhoneStagePermissionItem());
        permissionItems.add(getLocationPermissionItem());
        return permissionItems;
    }

    protected void requestPermissions(Context context, List<PermissionItem> permissionItems, String title,
                                      String msg, int requestCode){
        // Stored before delegating because the four-argument overload reads this field rather than
        // a parameter.
        this.requestCode = requestCode;
        requestPermissions(context, permissionItems, title, msg);
    }
    protected void requestPermissions(Context context, PermissionItem permissionItem, String title,
                                      String msg, int requestCode){
        this.requestCode = requestCode;
        // Wraps the single item in a one-element list so every path reaches the same list-based
        // request.
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(permissionItem);
        requestPermissions(context, permissionItems, title, msg);
    }

    protected void requestPermissions(Context context,PermissionItem permissionItem, String title,
                                      String msg) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(permissionItem);
        requestPermissions(context, permissionItems, title, msg);
    }

    /**
     * Builds one HiPermission request from the items, title and message and registers the
     * callback; the requestCode passed at the end is this class's field, so its value depends on
     * which overload ran before.
     */
    protected void requestPermissions(Context context, List<PermissionItem> permissionItems, String title,
                                      String msg) {
        HiPermission.create(context)
                .permissions(permissionItems)
                .title(title)
                .msg(msg)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LogX.i(TAG, "onClose");
                        // Delegates to the subclass hook so each screen chooses its own reaction
                        // to a closed request.
                        goToClose();
                    }

                    @Override
                    public void onFinish() {
                        LogX.i(TAG, "onFinish 所申请的权限已完成");
                        // Runs once the library reports the requested permissions as handled; the
                        // subclass continues from here.
                        goToFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // Per-permission results are only logged; the subclass hears nothing until
                        // onFinish or onClose.
                        LogX.i(TAG, "onDeny permission = " + permission + " ,position=" + position);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogX.i(TAG, "onGuarantee permission = " + permission + " ,position=" + position);

                    }
                }, requestCode);
    }

    /**
     * Called from the permission callback when the whole request finishes; goToClose below is its
     * counterpart for a closed request.
     */
    public abstract void goToFinish();

    public abstract void goToClose();

    private void showPermissionDialog(final String msg) {
        final CommonDialog commonDialog = new CommonDialog(this,R.style.CommonDialogStyle);
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                commonDialog.dismissView();
                goToClose();
            }
        });
        commonDialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                commonDialog.dismissView();
                goToClose();
            }

            @Override
            public void onRight() {
                commonDialog.dismissView();
                SharedPreferencesUtils.setParam(BasePermissionActivity.this, msg, true);
                goToFinish();
            }
        });
        commonDialog.showView();
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setTitle("提醒");
        commonDialog.setContent(msg);
        commonDialog.setLeftColor(R.color.common_color_999999);
        commonDialog.setLeft("不允许");
        commonDialog.setRight("允许");
    }
}
