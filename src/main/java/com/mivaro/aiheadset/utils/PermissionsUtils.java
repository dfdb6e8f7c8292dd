/*
 * Keeps one shared instance that checks Android runtime permissions, asks for the missing ones and
 * reacts to the user's answers. A caller first runs init to record which manifest permissions are
 * still denied, then calls checkPermissions. That call either reports success at once or starts a
 * system request, and the activity must pass the system's answer to onRequestPermissionsResult,
 * which reports success or shows a dialog or toast chosen by the request code. The set of denied
 * permissions is shared by every step, and any permission leaving that set is reported to all
 * registered listeners. The pending result callback is also shared, so only the latest caller is
 * answered.
 */
package com.mivaro.aiheadset.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.PermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionsUtils {


    /* for initial */
    public static final int PERMISSION_REQUEST_CODE_FROM_INITIAL = 900;
    public static final int PERMISSION_REQUEST_CODE_FROM_VOICE = 901;
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 902;
    public static final int PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT = 903;
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE_VUI = 904;
    public static final int PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK = 905;
    public static final int PERMISSION_REQUEST_CODE_FROM_TEXT = 906;
    public static final int PERMISSION_REQUEST_CODE_FROM_EARPHONE = 907;
    public static final int PERMISSION_REQUEST_CODE_FROM_DISCOVERY = 908;
    public static final int PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW = 909;

    private static PermissionsUtils permissionsUtils;
    private Context mContext;
    /**
     * A copy-on-write list iterates over a snapshot, so a listener may unregister while being
     * notified without breaking the notify loop.
     */
    private List<IPermissionsListener> permissionsListeners = new CopyOnWriteArrayList<>();
    /**
     * Permissions last seen as not granted. A permission is reported to listeners only when it
     * leaves this set, so a permission that was never recorded here is not reported when it is
     * found granted.
     */
    private HashSet<String> ungrantedPermissions = new HashSet<>();

    /**
     * Callback of the latest checkPermissions call; check and the dialog buttons answer it after
     * the system result, and it is cleared only when checkPermissions finds everything already
     * granted.
     */
    private IPermissionsResult mPermissionsResult;

    private PermissionsUtils() {

    }

    /**
     * Returns the one shared instance, creating it on the first call; init must still be called
     * before the denied set reflects the manifest.
     */
    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /**
     * Keeps the application context rather than the given one, and on API 23 and above fills the
     * denied set with every permission the manifest requests that is not yet granted. Below API 23
     * permissions are granted at install, so the set stays empty. Example: if CAMERA is denied
     * here and later found granted, listeners receive [CAMERA].
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 23) {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String permission : requestedPermissions) {
                    LogUtils.verbose("permission = " + permission);
                    if (ContextCompat.checkSelfPermission(mContext, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        ungrantedPermissions.add(permission);
                        LogUtils.verbose("ungrantedPermission = " + permission);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reports whether every given permission is granted, without asking the user and without
     * touching the shared denied set or the listeners. Below API 23 it returns true. Example: with
     * CAMERA granted and RECORD_AUDIO denied, the local set ends with one entry and the result is
     * false; an empty array gives true.
     */
    public boolean onlyCheckPermission(Context mContext, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        boolean isAllGranted;
        HashSet<String> deniedPermissionList = new HashSet<>();

        // 遍历每一个申请的权限，把没有通过的权限放在集合中
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("checkPermissions not granted  " + permissions[i]);
                deniedPermissionList.add(permissions[i]);
            } else {
                LogUtils.debug("checkPermissions has granted " + permissions[i]);
                if (deniedPermissionList.contains(permissions[i])) {
                    deniedPermissionList.remove(permissions[i]);
                }
            }
        }
        isAllGranted = deniedPermissionList.size() <= 0;
        return isAllGranted;
    }

    /**
     * Checks the given permissions and stores permissionsResult as the pending callback. Granted
     * permissions that were in the denied set are removed and reported to listeners, and denied
     * ones are added. If none are denied the callback fires at once; otherwise the system dialog
     * is started, and its answer arrives later through onRequestPermissionsResult with the same
     * requestCode.
     */
    public void checkPermissions(Activity mActivity, String[] permissions, int requestCode, @NonNull IPermissionsResult permissionsResult) {
        // Stored before the version check so that a later result or dialog button reaches this
        // caller.
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < 23) {
            //6.0才用动态权限
            LogUtils.debug("SDK_INT <23, granted permissions, requestCode:" + requestCode);
            permissionsResult.grantedPermissions();
            return;
        }

        List<String> permissionList = new ArrayList<>();
        List<String> grantedPermissionList = new ArrayList<>();
        // 遍历每一个申请的权限，把没有通过的权限放在集合中
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mActivity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("checkPermissions not granted  " + permissions[i]);
                permissionList.add(permissions[i]);
                ungrantedPermissions.add(permissions[i]);

            } else {
                LogUtils.debug("checkPermissions has granted " + permissions[i]);
                if (ungrantedPermissions.contains(permissions[i])) {
                    ungrantedPermissions.remove(permissions[i]);
                    grantedPermissionList.add(permissions[i]);
                }
            }
        }

        if (grantedPermissionList.size() > 0) {
            //权限有变化，调用通知接口
            for (IPermissionsListener listener : permissionsListeners) {
                listener.onPermissionsGranted(grantedPermissionList);
            }
        }

        String[] deniedPermissions = new String[permissionList.size()];
        permissionList.toArray(deniedPermissions);

        if (permissionList.size() > 0) {
            // 未授予权限集合不为空，说明有权限还未授予
            // 请求权限方法
            LogUtils.debug("request permission,  requestCode:" + requestCode);
            // Only the missing permissions are requested, so the user is not asked again for ones
            // already granted.
            ActivityCompat.requestPermissions(mActivity, deniedPermissions, requestCode);
        } else {
            //所有权限都已授予
            LogUtils.debug("permission granted, requestCode:" + requestCode);
            permissionsResult.grantedPermissions();
            // Cleared because no system result will follow for this request.
            mPermissionsResult = null;
        }
    }

    /**
     * Must be called from the activity's own onRequestPermissionsResult so that the system answer
     * reaches check.
     */
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        check(mActivity, grantResults, permissions, requestCode);

    }

    /**
     * Pairs permissions[i] with grantResults[i] and splits them into granted and denied lists.
     * Newly granted permissions are reported to listeners. If any are denied, the request code
     * chooses a dialog or a toast; otherwise the pending callback is told that all were granted.
     */
    private void check(Activity activity, int[] grantResults, String[] permissions, int requestCode) {
        for (int i = 0; i < permissions.length; i++) {
            LogUtils.debug("permissions: " + permissions[i]);
        }
        LogUtils.verbose("grantResults = " + Arrays.toString(grantResults));
        if (grantResults.length > 0) {
            List<String> grantedPermissionList = new ArrayList<>();
            List<String> deniedPermissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                // 判断是否被授予权限
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //permission denied
                    deniedPermissionList.add(permissions[i]);
                    ungrantedPermissions.add(permissions[i]);
                } else {
                    // A granted permission is reported only if it was recorded as denied, which
                    // avoids repeated notices for one already granted.
                    if (ungrantedPermissions.contains(permissions[i])) {
                        ungrantedPermissions.remove(permissions[i]);
                        grantedPermissionList.add(permissions[i]);
                    }
                }
            }

            if (grantedPermissionList.size() > 0) {
                //权限有变化，调用通知接口
                for (IPermissionsListener listener : permissionsListeners) {
                    listener.onPermissionsGranted(grantedPermissionList);
                }
            }

            // 被拒绝集合不为空，说明有权限被拒绝
            if (!deniedPermissionList.isEmpty()) {
                // shouldShowRequestPermissionRationale returns false after a denial once the user
                // chose not to be asked again. Example: with [CAMERA, RECORD_AUDIO] denied and
                // only CAMERA still allowed to show a rationale, the loop sets false and then
                // true, so the flag ends true.
                boolean isDeniedNeverAsk = true;
                // 以最后一个被拒绝的权限为准：不是第一次被拒绝，且不勾选不再提醒
                for (String deniedPermission : deniedPermissionList) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                        isDeniedNeverAsk = false;
                        LogUtils.debug("isDeniedNeverAsk: false, deniedPermission: " + deniedPermission);
                    } else {
                        isDeniedNeverAsk = true;
                        LogUtils.debug("isDeniedNeverAsk: true, deniedPermission: " + deniedPermission);
                    }
                }
                String[] deniedPermissions = new String[deniedPermissionList.size()];
                deniedPermissionList.toArray(deniedPermissions);
                // Initial, voice, text, earphone, discovery and device-view codes show a dialog
                // whose message depends on the group. Phone and camera codes only show a toast,
                // and only when the user can no longer be asked. Other codes show nothing, and in
                // all denied cases the pending callback is not called here.
                switch (requestCode) {
                    case PERMISSION_REQUEST_CODE_FROM_INITIAL:
                        LogUtils.debug("isDeniedNeverAsk: " + isDeniedNeverAsk);
                        showDialog(activity,
                                activity.getString(R.string.request_permission_failed),
                                activity.getString(R.string.request_permission_initial),
                                deniedPermissions, requestCode, isDeniedNeverAsk);
                        break;
                    case PERMISSION_REQUEST_CODE_FROM_VOICE:
                    case PERMISSION_REQUEST_CODE_FROM_TEXT:
                    case PERMISSION_REQUEST_CODE_FROM_EARPHONE:
                        showDialog(activity,
                                activity.getString(R.string.request_permission_failed),
                                activity.getString(R.string.request_permission_recognize),
                                deniedPermissions, requestCode, isDeniedNeverAsk);
                        break;
                    case PERMISSION_REQUEST_CODE_FROM_DISCOVERY:
                    case PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW:
                        showDialog(activity,
                                activity.getString(R.string.request_permission_failed),
                                activity.getString(R.string.request_permission_discovery),
                                deniedPermissions, requestCode, isDeniedNeverAsk);
                        break;
                    case PERMISSION_REQUEST_CODE_CALL_PHONE:
                        LogUtils.debug("PERMISSION_REQUEST_CODE_CALL_PHONE");
                        if (isDeniedNeverAsk) {
                            ToastUtil.showToast(activity, activity.getString(R.string.request_permission_phone));
                        }
                        break;
                    case PERMISSION_REQUEST_CODE_CALL_PHONE_VUI:
                        if (isDeniedNeverAsk) {
                            ToastUtil.showToast(activity, activity.getString(R.string.request_permission_phone));
                        }
                        break;
                    case PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT:
                    case PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK:
                        //for camera permission , only give a toast
                        if (isDeniedNeverAsk) {
                            ToastUtil.showToast(activity, activity.getString(R.string.request_permission_camera));
                        }
                        break;
                    default:
                        break;
                }
                //同意权限被授予,回调接口
            } else {
                LogUtils.debug("deniedPermissionList.isEmpty(),the permission has granted");
                if (mPermissionsResult != null) {
                    mPermissionsResult.grantedPermissions();
                }
            }
        } else {
            // An empty answer, which the platform sends when the request was interrupted, is
            // treated as a denial.
            for (int i = 0; i < permissions.length; i++){
                LogUtils.debug("grantResults.length <= 0," + permissions[i]);
            }

            if (mPermissionsResult != null) {
                mPermissionsResult.deniedPermissions();
            }
        }
    }

    /**
     * Shows a dialog that cannot be closed by touching outside it. Its continue button either
     * opens this app's system settings page, when the user can no longer be asked, or dismisses
     * the dialog and asks again for only the denied permissions; its refuse button tells the
     * pending callback about the denial.
     */
    private void showDialog(final Activity activity, String dialogTitle, String dialogContent,
                            final String[] deniedPermissions, final int requestCode, final boolean isNeverAsk) {
        final PermissionDialog permissionDialog = new PermissionDialog(activity, R.style.permission_dialog);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
        permissionDialog.setTitle(dialogTitle);
        permissionDialog.setDialogContent(dialogContent);
        permissionDialog.setContinueOnClickListener(new PermissionDialog.OnContinueClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("showDialog setContinueOnClickListener");
                // Settings is started with the same request code, so the activity's
                // onActivityResult can tell which flow the user returns from; check only calls
                // showDialog with the six codes listed here.
                if (isNeverAsk) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    if (requestCode == PERMISSION_REQUEST_CODE_FROM_INITIAL) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_INITIAL);
                    } else if (requestCode == PERMISSION_REQUEST_CODE_FROM_VOICE) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_VOICE);
                    } else if (requestCode == PERMISSION_REQUEST_CODE_FROM_TEXT) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_TEXT);
                    } else if (requestCode == PERMISSION_REQUEST_CODE_FROM_EARPHONE) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_EARPHONE);
                    } else if (requestCode == PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW);
                    } else if (requestCode == PERMISSION_REQUEST_CODE_FROM_DISCOVERY) {
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_DISCOVERY);
                    }
                    permissionDialog.dismiss();
                } else {
                    permissionDialog.dismiss();
                    if (mPermissionsResult != null) {
                        // Reuses the stored callback so the retry answers the same caller; if it
                        // was cleared, no retry happens.
                        checkPermissions(activity, deniedPermissions, requestCode, mPermissionsResult);
                    }
                }
            }
        });
        permissionDialog.setRefuseOnClickListener(new PermissionDialog.OnRefuseClickListener() {
            @Override
            public void onClick(View view) {
                if (mPermissionsResult != null) {
                    LogUtils.debug("permissionDialog click denied, requestCode:" + requestCode);
                    mPermissionsResult.deniedPermissions();
                }
            }
        });
    }

    /**
     * Answer to one checkPermissions call: grantedPermissions when all requested permissions are
     * granted, deniedPermissions when the request is interrupted or the user presses refuse in the
     * dialog.
     */
    public interface IPermissionsResult {

        void grantedPermissions();

        void deniedPermissions();
    }

    /**
     * Adds a listener only once, so the same listener is notified once per change.
     */
    public void registerIPermissionsListener(IPermissionsListener listener) {
        if (!permissionsListeners.contains(listener)) {
            permissionsListeners.add(listener);
        }
    }

    public void unregisterIPermissionsListener(IPermissionsListener listener) {
        permissionsListeners.remove(listener);
    }

    /**
     * Receives the permissions that moved from denied to granted during checkPermissions or a
     * system result.
     */
    public interface IPermissionsListener {
        void onPermissionsGranted(List<String> grantedPermissionList);
    }
}
