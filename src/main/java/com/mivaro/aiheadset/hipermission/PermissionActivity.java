package com.mivaro.aiheadset.hipermission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.aiheadset.utils.R;
import com.mivaro.aiheadset.utils.WindowUtils;

import java.util.List;
import java.util.ListIterator;

/**
 * 全局申请权限
 */
public class PermissionActivity extends AppCompatActivity {

    private static final String TAG = "PermissionActivity";
    /**
     * Codes 1 to 3 go to ActivityCompat.requestPermissions and select the branch in
     * onRequestPermissionsResult, so they must stay distinct from each other.
     */
    private static final int REQUEST_CODE_SINGLE = 1;//单个权限
    private static final int REQUEST_CODE_MUTI = 2;//多个权限
    /**
     * Used only with startActivityForResult for the app settings page, and matched in
     * onActivityResult.
     */
    private static final int REQUEST_SETTING = 110;//跳转权限设置


    /**
     * Only reRequestPermission sends this code. Its results step through mCheckPermissions one
     * item at a time, using mRePermissionIndex.
     */
    public static final int REQUEST_CODE_MUTI_SINGLE = 3;//多个权限循环单个

    /**
     * These are not final. The data_permission_type extra is compared against
     * PERMISSION_TYPE_SINGLE, and any other value takes the multiple-permission path.
     */
    public static int PERMISSION_TYPE_SINGLE = 1;
    public static int PERMISSION_TYPE_MUTI = 2;

    /**
     * Scene code (900 to 927) from the request_code extra, or 0 if absent. It selects dialogs and
     * shortcuts and is never passed to the system.
     */
    private int mRequestCode;
    /**
     * Permissions still pending. Granted entries are removed after results and after returning
     * from settings, so a non-empty list means something is still denied.
     */
    private List<PermissionItem> mCheckPermissions;

    private int mPermissionType;
    private CharSequence mAppName;

    /**
     * app初始化权限申请
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_INITIAL = 900;

    /**
     * vui：获取联系人之后，打电话
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_VOICE = 901;

    /**
     * 拨打电话权限对话框
     */
    public final static int PERMISSION_REQUEST_CODE_CALL_PHONE = 902;

    /**
     * 头像拍照调用系统相机
     */
    public final static int PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT = 903;

    /**
     * 直接拨打VUI唤醒vui
     */
    public final static int PERMISSION_REQUEST_CODE_CALL_PHONE_VUI = 904;

    /**
     * 拍照访问相机
     */
    public final static int PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK = 905;

    /**
     * 发送短信之后拨打电话
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_TEXT = 906;

    /**
     * 耳机脱落，自动连接耳机
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_EARPHONE = 907;


    /**
     * 设备发现查询位置
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_DISCOVERY = 908;


    /**
     * 设备页查询查询位置
     */
    public final static int PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW = 909;

    /**
     * 选择头像：访问存储
     */
    public final static int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_PORTRAIT = 910;

    /**
     * 反馈图片读取图库
     */
    public final static int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_FEEDBACK = 911;

    /**
     * 反馈选择图片：读取图库
     */
    public final static int PERMISSION_REQUEST_CODE_ALBUM_FEEDBACK = 912;

    /**
     * 反馈拍照：访问相机
     */
    public final static int PERMISSION_REQUEST_CODE_CAMERA_USER = 913;

    /**
     * 导航时反馈图片：读取图库
     */
    public final static int PERMISSION_REQUEST_CODE_ALBUM_USER = 914;


    /**
     * 导航联网：获取位置
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION_CONNECT = 915;


    /**
     * 首次连接box：获取位置
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION_BOX_FIRST_CONNECT = 916;


    /**
     * 连接Box:获取位置
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION_BOX_BASE_BLE = 917;


    /**
     * 拍照：读取图库
     */
    public final static int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_ELE_ALBUM = 918;

    /**
     * 家位置保存：获取位置
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION_BOX_HOME_COMPANY = 919;


    /**
     * 发送图片给朋友：读取图库
     */
    public final static int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_PHOTO_SHARE = 920;


    /**
     * 服务下单之后拨打电话
     */
    public final static int PERMISSION_REQUEST_CODE_SERVICE_ORDER_CALL_PHONE = 921;


    /**
     * 专注导航，选择导航方式获取位置
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION_BOX_TYPE_LIST = 922;

    /**
     * 头像：访问存储
     */
    public final static int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_USER_HEAD = 923;

    /**
     * 表情回音壁，发表图片
     */
    public final static int PERMISSION_REQUEST_CODE_BOX_CAMERA_USER = 924;

    /**
     * 录音权限
     */
    public final static int PERMISSION_REQUEST_CODE_AUDIO_VOICE_MESSAGE = 925;

    /**
     * APP登录页拨打电话
     */
    public final static int PERMISSION_REQUEST_CODE_LOGIN_PHONE = 926;


    /**
     * VUI创建智能群聊拨打电话
     */
    public final static int PERMISSION_REQUEST_CODE_VUI_CALL_PHONE = 927;

    /**
     * Index in mCheckPermissions of the permission asked under REQUEST_CODE_MUTI_SINGLE. It starts
     * at 0.
     */
    private int mRePermissionIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setStatusBarTransparent(getWindow());
        mAppName = getApplicationInfo().loadLabel(getPackageManager());

        getDatas();
        mRequestCallback = mCallback;

        // The default is true, so the first use of a title shows the explanation dialog.
        // showPermissionDialog stores false under the same title.
        Object param = PreferenceUtils.getParam(this, mTitle, true);

        // These scenes never get the first-time explanation dialog.
        boolean isFromVoice = mRequestCode == PERMISSION_REQUEST_CODE_FROM_INITIAL
                || mRequestCode == PERMISSION_REQUEST_CODE_FROM_EARPHONE
                || mRequestCode == PERMISSION_REQUEST_CODE_FROM_TEXT
                || mRequestCode == PERMISSION_REQUEST_CODE_FROM_VOICE
                || mRequestCode == PERMISSION_REQUEST_CODE_VUI_CALL_PHONE;

        // If the dialog was already shown, or this is a voice scene, isRefuse decides. Otherwise
        // the explanation dialog opens, and its confirm button requests without consulting
        // isRefuse.
        if (!(param instanceof Boolean && (boolean) param && !isFromVoice)) {
            // true means isRefuse already handled the request (finished, closed or showed the
            // settings dialog), so no system prompt may follow.
            if (!isRefuse(mRequestCode)) {
                if (mPermissionType == PERMISSION_TYPE_SINGLE) {
                    // With no items this returns without a request or a callback.
                    if (mCheckPermissions == null || mCheckPermissions.size() == 0) {
                        return;
                    }
                    requestPermission(new String[]{mCheckPermissions.get(0).Permission}, REQUEST_CODE_SINGLE);
                }
                //多个权限申请
                else {
                    // All items go in one system request, and the results arrive under
                    // REQUEST_CODE_MUTI.
                    ActivityCompat.requestPermissions(this, getPermissionStrArray(), REQUEST_CODE_MUTI);
                }
            }
        } else {
            showPermissionDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The callback is static, so clearing it stops a destroyed screen from being called back.
        // Callers must set it again before the next launch. It stays for the screen recreated
        // after a rotation, and a callback set since for a newer request is not cleared.
        if (isFinishing() && mCallback == mRequestCallback) {
            mCallback = null;
        }
        super.onDestroy();
    }

    /**
     * One callback is shared by all instances and is held outside the intent. Set it with
     * setCallBack before starting this activity.
     */
    private static PermissionCallback mCallback;

    public static void setCallBack(PermissionCallback callback) {
        mCallback = callback;
    }

    /**
     * The callback set for this instance's request, taken in onCreate.
     */
    private PermissionCallback mRequestCallback;

    /**
     * 数组list转Array
     */
    private String[] getPermissionStrArray() {
        // mCheckPermissions must be non-null here.
        String[] permissionArray = new String[mCheckPermissions.size()];
        for (int i = 0; i < mCheckPermissions.size(); i++) {
            permissionArray[i] = mCheckPermissions.get(i).Permission;
        }
        return permissionArray;
    }

    private String mTitle;
    private String mMsg;

    /**
     * 获取传递过来的数据
     */
    private void getDatas() {
        Intent intent = getIntent();
        // A missing type means single, and a missing request code is 0, which isRefuse treats as
        // "ask the system".
        mPermissionType = intent.getIntExtra("data_permission_type", PERMISSION_TYPE_SINGLE);
        mRequestCode = intent.getIntExtra("request_code", 0);
        mTitle = intent.getStringExtra("data_title");
        mMsg = intent.getStringExtra("data_msg");
        // Unchecked cast. It is null when the extra is missing, which the multiple-permission and
        // settings paths cannot handle.
        mCheckPermissions = (List<PermissionItem>) intent.getSerializableExtra("data_permissions");
    }

    /**
     * 显示自定义权限申请对话框
     */
    private void showPermissionDialog() {
        String message;
        // The listed voice scenes show nothing here. onCreate never routes them here because they
        // are in isFromVoice.
        switch (mRequestCode) {
            case PERMISSION_REQUEST_CODE_FROM_INITIAL:   //app初始化权限申请
            case PERMISSION_REQUEST_CODE_FROM_EARPHONE:   //耳机脱落
            case PERMISSION_REQUEST_CODE_FROM_TEXT:     //发送短信之后接着打电话
            case PERMISSION_REQUEST_CODE_FROM_VOICE:    //语音获取联系人对话，拨打电话：逻辑主要是拨打电话
                break;
            default:
                /**
                 * 请在应用管理或系统设置中打开以下权限
                 * 引导用户去设置中打开相应的权限
                 */
                message = TextUtils.isEmpty(mMsg) ? String.format(getString(R.string.permission_dialog_msg), mAppName) : mMsg;
                //记录该权限说明已显示过
                PreferenceUtils.setParam(this, mTitle, false);
                final CommonPermissionDialog mDialog = new CommonPermissionDialog(this, R.style.CommonDialogStyle);
                // Cancel acts like the exit button: onClose, then finish.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        finish();
                    }
                });
                mDialog.setOnListener(new CommonPermissionDialog.OnListener() {
                    @Override
                    public void onLeft() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (mCallback != null) {
                            mCallback.onClose();
                        }
                        finish();
                    }

                    @Override
                    public void onRight() {
                        // Confirm asks the system directly, without checking isRefuse.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        //单个权限申请
                        if (mPermissionType == PERMISSION_TYPE_SINGLE) {
                            if (mCheckPermissions == null || mCheckPermissions.size() == 0) {
                                return;
                            }
                            requestPermission(new String[]{mCheckPermissions.get(0).Permission}, REQUEST_CODE_SINGLE);
                        }
                        //多个权限申请
                        else {
                            ActivityCompat.requestPermissions(PermissionActivity.this, getPermissionStrArray(), REQUEST_CODE_MUTI);
                        }
                    }
                });

                mDialog.showView();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setTitle(mTitle);
                mDialog.setContent(message);

                mDialog.setLeftColor(R.color.common_color_999999);
                // The button labels are fixed text, not resources.
                mDialog.setLeft("退出");
                mDialog.setRight("确认");
        }
    }

    /**
     * 权限返回结果
     *
     * @param requestCode  回传码
     * @param permissions  请求权限
     * @param grantResults 回传结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays. Nothing is reported and the activity stays
        // open.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }
        String message;
        switch (requestCode) {
            //权限回调：联合申请
            case REQUEST_CODE_MUTI:
                // Granted items leave mCheckPermissions, so after the loop it holds only the
                // denied ones. position is the index in the result array, not in the shrinking
                // list.
                for (int i = 0; i < grantResults.length; i++) {
                    //已授权
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        PermissionItem permissionItem = getPermissionItem(permissions[i]);
                        mCheckPermissions.remove(permissionItem);
                        onGuarantee(permissions[i], i);
                    }
                    //拒绝授权
                    else {
                        onDeny(permissions[i], i);
                    }
                }
                //联合申请：存在拒绝申请项目
                if (mCheckPermissions.size() > 0) {
                    onClose();
                }
                //联合申请：关闭对话框
                else {
                    // Earphone, text and voice scenes finish without onFinish. All other scenes
                    // report success.
                    if (mRequestCode != PERMISSION_REQUEST_CODE_FROM_EARPHONE
                            && mRequestCode != PERMISSION_REQUEST_CODE_FROM_TEXT
                            && mRequestCode != PERMISSION_REQUEST_CODE_FROM_VOICE) {
                        onFinish();
                    } else {
                        finish();
                    }
                }
                break;
            case REQUEST_CODE_SINGLE:
                // The returned permission must be one of mCheckPermissions, or getPermissionItem
                // returns null.
                String singlePermission = getPermissionItem(permissions[0]).Permission;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onGuarantee(singlePermission, 0);
                } else {
                    onDeny(singlePermission, 0);
                }
                // A single request ends here with only onGuarantee or onDeny. Neither onFinish nor
                // onClose is called.
                finish();
                break;
            case REQUEST_CODE_MUTI_SINGLE:
                // A denial opens the settings dialog and stops the walk through the list.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    try {
                        String refusePermission = getPermissionItem(permissions[0]).PermissionName;
                        message = String.format(getString(R.string.permission_denied_with_naac), mAppName, refusePermission);
                        showAlertDialog(message, "", getString(R.string.permission_reject)
                                , getString(R.string.permission_go_to_setting));
                        //回调
                        onDeny(permissions[0], 0);
                    } catch (Exception e) {
                        // If the lookup or formatting fails, the request is reported as closed.
                        e.printStackTrace();
                        onClose();
                    }
                } else {
                    //回调
                    onGuarantee(permissions[0], 0);
                    //循环判断是否全部请求结束
                    if (mRePermissionIndex < mCheckPermissions.size() - 1) {
                        String nextPermission = mCheckPermissions.get(++mRePermissionIndex).Permission;
                        reRequestPermission(nextPermission);
                    } else {
                        onFinish();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Explains the permission before asking again. Cancel reports onClose, and confirm requests
     * under REQUEST_CODE_MUTI_SINGLE.
     */
    private void reRequestPermission(final String permission) {
        // The item must exist in mCheckPermissions, and a null PermissionName is formatted into
        // the message as text.
        String permissionName = getPermissionItem(permission).PermissionName;
        String message = String.format(getString(R.string.permission_denied), permissionName, mAppName);
        showAlertDialog(message, "", getString(R.string.permission_cancel)
                , getString(R.string.permission_ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermission(new String[]{permission}, REQUEST_CODE_MUTI_SINGLE);
                    }
                });
    }

    /**
     * 请求权限
     *
     * @param permissions 权限
     * @param requestCode 请求码
     */
    private void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }


    /**
     * 跳转自定义页面
     *
     * @param refuseTitle 标题
     * @param content     内容
     * @param leftText    取消
     * @param rightText   确定
     */
    private void showAlertDialog(final String refuseTitle, String content, String leftText, String rightText) {

        // This dialog sends the user to the app's system settings page. It is not cancelable, so
        // only its two buttons end it, and the outcome is read in onActivityResult.
        final CommonPermissionDialog mDialog = new CommonPermissionDialog(this, R.style.CommonDialogStyle);
        mDialog.setOnListener(new CommonPermissionDialog.OnListener() {
            @Override
            public void onLeft() {
                mDialog.dismiss();
                //关闭对话框
                onClose();
            }

            @Override
            public void onRight() {
                try {
                    // The package: URI opens this app's own details page.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // The dialog is not dismissed here. onActivityResult finishes the activity
                    // either way.
                    startActivityForResult(intent, REQUEST_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                    onClose();
                }
            }
        });
        mDialog.showView();
        mDialog.setCanceledOnTouchOutside(false);
        // The formatted message goes into the refuse title. content is empty from all callers
        // here.
        mDialog.setRefuseTitle(refuseTitle);
        mDialog.setContent(content);
        mDialog.setCancelable(false);
        mDialog.setLeftColor(R.color.common_color_999999);
        mDialog.setLeft(leftText);
        mDialog.setRight(rightText);
    }

    /**
     * 弹出对话框
     *
     * @param title              标题
     * @param message            消息提示
     * @param notOk              notOk内容
     * @param ok                 ok内容
     * @param onOkClickListenter 点击事件
     */
    private void showAlertDialog(String title, String message, String notOk, String ok,
                                 DialogInterface.OnClickListener onOkClickListenter) {

        // Not cancelable, and the negative button always reports onClose.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(notOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        onClose();
                    }
                })
                .setPositiveButton(ok, onOkClickListenter)
                .create()
                .show();

    }

    /**
     * 跳转权限设置 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult--requestCode:" + requestCode + ",resultCode:" + resultCode);
        // resultCode is not used. The grant state is re-read from the system instead.
        if (requestCode == REQUEST_SETTING) {
            checkPermission();
            // An empty list after checkPermission means every item is now granted.
            if (mCheckPermissions.size() > 0) {
                onClose();
            } else {
                onFinish();
            }
        }
    }

    private void checkPermission() {
        // Removing through the iterator keeps the in-place removal from throwing
        // ConcurrentModificationException.
        ListIterator<PermissionItem> iterator = mCheckPermissions.listIterator();
        while (iterator.hasNext()) {
            PermissionItem next = iterator.next();
            if (ContextCompat.checkSelfPermission(getApplicationContext(), next.Permission) == PackageManager.PERMISSION_GRANTED) {
                iterator.remove();
            }
        }
    }

    /**
     * 权限申请成功回调：调用任务触发接口
     */
    private void onFinish() {
        // Success path: notify if a callback is set, then always close the activity.
        if (mCallback != null) {
            mCallback.onFinish();
        }
        finish();
    }

    /**
     * 权限申请被拒绝回调：权限回调，关闭对话框
     */
    private void onClose() {
        // Failure path: notify if a callback is set, then always close the activity.
        if (mCallback != null) {
            mCallback.onClose();
        }
        finish();
    }


    private void onDeny(String permission, int position) {

        // Stores a refused flag per group. isRefuse reads it later to show the settings dialog
        // instead of the system prompt. Paired permissions share one flag, so the later result in
        // a batch wins: fine denied then coarse granted leaves location not refused.
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                PreferenceUtils.setRefuseLocationPermission(this, true);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                PreferenceUtils.setRefuseExternalStoragePermission(this, true);
                break;
            case Manifest.permission.READ_CONTACTS:
                PreferenceUtils.setRefuseContactsPermission(this, true);
                break;
            case Manifest.permission.CALL_PHONE:
                PreferenceUtils.setRefuseCallPhonePermission(this, true);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                PreferenceUtils.setRefusePhoneStatePermission(this, true);
                break;
            case Manifest.permission.CAMERA:
                PreferenceUtils.setRefuseCameraPermission(this, true);
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                PreferenceUtils.setRefuseCalendarPermission(this, true);
                break;
            case Manifest.permission.RECORD_AUDIO:
                PreferenceUtils.setRefuseRecordAudioPermission(this, true);
                break;
            // Permissions not listed here only reach the callback.
            default:
                break;
        }

        if (mCallback != null) {
            mCallback.onDeny(permission, position);
        }
    }

    private void onGuarantee(String permission, int position) {

        // Clears the same group flags that onDeny sets.
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                PreferenceUtils.setRefuseLocationPermission(this, false);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                PreferenceUtils.setRefuseExternalStoragePermission(this, false);
                break;
            case Manifest.permission.READ_CONTACTS:
                PreferenceUtils.setRefuseContactsPermission(this, false);
                break;
            case Manifest.permission.CALL_PHONE:
                PreferenceUtils.setRefuseCallPhonePermission(this, false);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                PreferenceUtils.setRefusePhoneStatePermission(this, false);
                break;
            case Manifest.permission.CAMERA:
                PreferenceUtils.setRefuseCameraPermission(this, false);
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                PreferenceUtils.setRefuseCalendarPermission(this, false);
                break;
            case Manifest.permission.RECORD_AUDIO:
                PreferenceUtils.setRefuseRecordAudioPermission(this, false);
                break;
            default:
                break;
        }

        if (mCallback != null) {
            mCallback.onGuarantee(permission, position);
        }
    }

    /**
     * Returns true when the scene was handled here: already granted means onFinish, and previously
     * refused means the settings dialog. The permissions checked depend on the scene code, not on
     * mCheckPermissions.
     */
    private boolean isRefuse(int requestCode) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALL_PHONE:
            case PERMISSION_REQUEST_CODE_CALL_PHONE_VUI:
            case PERMISSION_REQUEST_CODE_LOGIN_PHONE:
            case PERMISSION_REQUEST_CODE_SERVICE_ORDER_CALL_PHONE: {
                // Already granted: report success without prompting.
                if (checkPermission(this, Manifest.permission.CALL_PHONE)) {
                    onFinish();
                    return true;
                }
                // Refused before: point to settings rather than asking again.
                if (PreferenceUtils.isRefuseCallPhonePermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "电话权限", "电话权限"), ""
                            , getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            }
            // This scene closes silently after an earlier refusal and shows no dialog.
            case PERMISSION_REQUEST_CODE_VUI_CALL_PHONE: {
                if (checkPermission(this, Manifest.permission.CALL_PHONE)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseCallPhonePermission(this)) {
                    onClose();
                    return true;
                }
                return false;
            }
            case PERMISSION_REQUEST_CODE_ALBUM_FEEDBACK:
            case PERMISSION_REQUEST_CODE_ALBUM_USER:
            case PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_ELE_ALBUM:
            case PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_USER_HEAD:
            case PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE_PHOTO_SHARE:
                // Either storage permission counts as granted.
                if (checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseExternalStoragePermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "存储权限", "存储权限"), "",
                            getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            case PERMISSION_REQUEST_CODE_BOX_CAMERA_USER: {
                if (checkPermission(this, Manifest.permission.CAMERA)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseCameraPermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "拍照权限", "拍照权限"), ""
                            , getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            }
            case PERMISSION_REQUEST_CODE_CAMERA_PORTRAIT:
            case PERMISSION_REQUEST_CODE_CAMERA_FEEDBACK:
            case PERMISSION_REQUEST_CODE_CAMERA_USER: {
                // Both storage and camera are required, and a refusal of either one shows the
                // dialog.
                if (checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && checkPermission(this, Manifest.permission.CAMERA)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseCameraPermission(this)
                        || PreferenceUtils.isRefuseExternalStoragePermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "拍照和存储权限", "拍照和存储权限"), ""
                            , getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            }
            case PERMISSION_REQUEST_CODE_FROM_DEVICE_VIEW:
            case PERMISSION_REQUEST_CODE_FROM_DISCOVERY:
            case PERMISSION_REQUEST_CODE_LOCATION_BOX_BASE_BLE:
            case PERMISSION_REQUEST_CODE_LOCATION_BOX_FIRST_CONNECT:
            case PERMISSION_REQUEST_CODE_LOCATION_BOX_HOME_COMPANY:
            case PERMISSION_REQUEST_CODE_LOCATION_BOX_TYPE_LIST:
            case PERMISSION_REQUEST_CODE_LOCATION_CONNECT: {
                // Either location permission counts as granted.
                if (checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        || checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseLocationPermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "位置权限", "位置权限"), ""
                            , getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            }
            case PERMISSION_REQUEST_CODE_FROM_TEXT:
            case PERMISSION_REQUEST_CODE_FROM_EARPHONE:
            case PERMISSION_REQUEST_CODE_AUDIO_VOICE_MESSAGE:
            case PERMISSION_REQUEST_CODE_FROM_VOICE: {
                // Voice scenes depend on RECORD_AUDIO whatever the list holds.
                if (checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    onFinish();
                    return true;
                }
                if (PreferenceUtils.isRefuseRecordAudioPermission(this)) {
                    showAlertDialog(String.format(getString(R.string.permission_denied_with_naac), "录音权限", "录音权限"), ""
                            , getString(R.string.permission_reject), getString(R.string.permission_go_to_setting));
                    return true;
                }
                return false;
            }
            // The initial scene always goes to the system request.
            case PERMISSION_REQUEST_CODE_FROM_INITIAL: {
                return false;
            }
            default:
                return false;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Returns the first item with exactly this permission string, or null if none matches.
     */
    private PermissionItem getPermissionItem(String permission) {
        for (PermissionItem item : mCheckPermissions) {
            if (item.Permission.equals(permission)) {
                return item;
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        // Back leaves without any callback.
        finish();
        // Called right after finish, this removes the exit animation.
        overridePendingTransition(0, 0);
    }


}
