/*
 * A builder-style helper for runtime permissions. Call create, then optionally title, msg and
 * permissions, then checkMutiPermission or checkSinglePermission. The check methods drop every
 * permission already granted. If any remain, they launch PermissionActivity with the remaining
 * list and the texts as Intent extras. The callback goes through the static
 * PermissionActivity.setCallBack, not the Intent. Below Android 6.0 (API 23) permissions count as
 * granted and the callback fires at once. onlyCheckPermission is a query only: it shows no UI and
 * changes no state.
 */
package com.mivaro.aiheadset.hipermission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * 提供了一系列权限检查、申请方式
 *
 */
public class HiPermission {
    private Context mContext;
    /**
     * The check methods change this list in place. A list passed to permissions(List) is kept by
     * reference, so the caller's list loses its granted entries, and that list must support remove
     * and clear.
     */
    private List<PermissionItem> mCheckPermissions;
    private String audioPerMissions[] = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    private String mTitle;
    private String mMsg;
    private PermissionCallback mCallback;
    /**
     * Sent as the DATA_PERMISSION_TYPE extra. It stays at int 0 unless checkSinglePermission sets
     * it, and the multi-permission checks never reset it.
     */
    private int mPermissionType;

    public HiPermission(Context context) {
        mContext = context;
        mCheckPermissions = new ArrayList<>();
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> list) {
        mCheckPermissions = list;
        return this;
    }

    public HiPermission permissions(PermissionItem singlePermission) {
        // Clearing instead of replacing empties any list given earlier to permissions(List). An
        // unmodifiable list would throw here.
        mCheckPermissions.clear();
        mCheckPermissions.add(singlePermission);
        return this;
    }

    public boolean checkPermission(Context context, String permission) {
        int persion = ContextCompat.checkSelfPermission(context, permission);
        if (persion == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查多个权限，需要申请的权限存储于一个List中
     */
    public void checkMutiPermission(PermissionCallback callback) {
        // Before Android 6.0 permissions are granted at install time, so the check finishes
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // check every permission
        if (mCheckPermissions == null) {
            mCheckPermissions = new ArrayList<>();
        }
        // if permission is granted, then remove it from mCheckPermissions
        ListIterator<PermissionItem> litr = mCheckPermissions.listIterator();
        while (litr.hasNext()) {
            PermissionItem permissionItem = litr.next();
            if (checkPermission(mContext, permissionItem.Permission)) {
                litr.remove();
            }
        }

        // Must be stored before startActivity, which hands mCallback to PermissionActivity.
        mCallback = callback;
        // start activity
        if (mCheckPermissions.size() > 0) {
            startActivity();
        } else if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Same filtering as checkMutiPermission(callback). It also forwards requestCode to the
     * activity as the REQUEST_CODE extra.
     */
    public void checkMutiPermission(PermissionCallback callback, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // check every permission
        if (mCheckPermissions == null) {
            mCheckPermissions = new ArrayList<>();
        }
        // if permission is granted, then remove it from mCheckPermissions
        ListIterator<PermissionItem> litr = mCheckPermissions.listIterator();
        while (litr.hasNext()) {
            PermissionItem permissionItem = litr.next();
            if (checkPermission(mContext, permissionItem.Permission)) {
                litr.remove();
            }
        }

        mCallback = callback;
        // start activity
        if (mCheckPermissions.size() > 0) {
            startActivity(requestCode);
        } else if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 申请单个权限
     *
     * @param permission
     */
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        // check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(mContext, permission)) {
            mCallback = callback;
            mPermissionType = PermissionActivity.PERMISSION_TYPE_SINGLE;
            mCheckPermissions = new ArrayList<>();
            mCheckPermissions.add(new PermissionItem(permission));
            // start
            startActivity();
        } else if (callback != null) {
            // Reached when the permission is already granted or the device is older than Android
            // 6.0. It reports onGuarantee with 0 as the second argument.
            callback.onGuarantee(permission, 0);
        }
    }

    /**
     * Returns true only if every item is granted, so an empty list gives true. It uses the given
     * context rather than mContext and leaves mCheckPermissions untouched.
     */
    public boolean onlyCheckPermission(Context context, List<PermissionItem> permissions) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // check permission method
        // 6.0以上系统判断是否全部被赋予了权限
        boolean result = true;
        Set<String> deniedPermissionList = new HashSet<>();
        for (PermissionItem item : permissions) { // 判断哪些权限未授予
            if (ContextCompat.checkSelfPermission(context, item.Permission)
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("checkPermissions not granted  " + item.Permission);
                deniedPermissionList.add(item.Permission);
            } else {
                LogUtils.debug("checkPermissions has granted " + item.Permission);
                deniedPermissionList.remove(item.Permission);
            }
        }
        if (deniedPermissionList.size() > 0) {// 如果有未授予的权限
            result = false;
        }
        return result;
    }

    private void startActivity() {
        // 从后面activity传回前面activity的回调
        PermissionActivity.setCallBack(mCallback);
        Intent intent = new Intent(mContext, PermissionActivity.class);
        intent.putExtra(ConstantValue.DATA_TITLE, mTitle);
        // 申请单个权限还是多个权限的类型
        intent.putExtra(ConstantValue.DATA_PERMISSION_TYPE, mPermissionType);
        intent.putExtra(ConstantValue.DATA_MSG, mMsg);
        // The cast selects the putExtra(String, Serializable) overload. The runtime list and its
        // PermissionItem elements must be serializable, or putting the extras fails.
        intent.putExtra(ConstantValue.DATA_PERMISSIONS, (Serializable) mCheckPermissions);
        // Starting an activity from a non-Activity context such as the application context throws
        // unless this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void startActivity(int requestCode) {
        // 从后面activity传回前面activity的回调
        PermissionActivity.setCallBack(mCallback);
        Intent intent = new Intent(mContext, PermissionActivity.class);
        intent.putExtra(ConstantValue.DATA_TITLE, mTitle);
        // 申请单个权限还是多个权限的类型
        intent.putExtra(ConstantValue.DATA_PERMISSION_TYPE, mPermissionType);
        intent.putExtra(ConstantValue.DATA_MSG, mMsg);
        intent.putExtra(ConstantValue.REQUEST_CODE, requestCode);
        intent.putExtra(ConstantValue.DATA_PERMISSIONS, (Serializable) mCheckPermissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * Builds a reminder dialog with "Cancel" and "Go to settings" buttons. Cancel and the back key
     * both dismiss it and call onClose. The right button only dismisses it.
     */
    private void showPermissionDialog(String content, PermissionCallback callback) {
        final CommonDialog commonDialog = new CommonDialog(mContext, R.style.CommonDialogStyle);
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                commonDialog.dismissView();
                callback.onClose();
            }
        });
        commonDialog.setOnListener(new CommonDialog.OnListener() {
            @Override
            public void onLeft() {
                commonDialog.dismissView();
                callback.onClose();
            }

            @Override
            public void onRight() {
                commonDialog.dismissView();
            }
        });
        // It must be shown first, because CommonDialog creates its views in onCreate. The setters
        // after this line would otherwise act on null views.
        commonDialog.showView();
        // Taps outside the dialog no longer close it. Back still cancels, because CommonDialog
        // allows back by default, which leads to onClose.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setTitle("提醒");
        commonDialog.setContent(content);
        // A color resource id, which setLeftColor resolves through resources.
        commonDialog.setLeftColor(R.color.common_color_999999);
        commonDialog.setLeft("取消");
        commonDialog.setRight("去设置");
    }

}
