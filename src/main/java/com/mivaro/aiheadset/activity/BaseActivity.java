/*
 * Base class for the app's activities that supplies permission requests, lifecycle logging,
 * broadcast handling and page statistics. Builder methods return PermissionItem lists, which the
 * requestPermissions overloads pass to HiPermission; its callbacks reach the goToClose and
 * goToFinish hooks that subclasses override. onCreate counts live instances in a static counter,
 * restarts the app when the activity is recreated from saved state, and registers an exit-app
 * receiver that onDestroy unregisters. onResume and onPause pair the registration of the
 * no-network receiver with the visit and leave statistics logs for getCurPage. getResources pins
 * fontScale to 1, and on Android 8.0, activities with translucent or floating windows skip
 * orientation requests.
 */
package com.mivaro.aiheadset.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mivaro.aiheadset.hipermission.HiPermission;
import com.mivaro.aiheadset.hipermission.PermissionCallback;
import com.mivaro.aiheadset.hipermission.PermissionItem;
import com.mivaro.aiheadset.utils.LeakMemoryUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.R;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 实现所有Acyivity的通用功能
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Shared by every subclass. It goes up in onCreate and down in onDestroy, so it counts
     * BaseActivity instances that are created and not yet destroyed.
     */
    private static int mBaseActivityInstanceNum = 0;
    /**
     * True only between onResume and onPause, which is what isInFront reports.
     */
    private boolean isInFront = false;// 在后台
    /**
     * Set by the two overloads that take a code, and passed to HiPermission by the four-argument
     * overload. The three-argument overload leaves it unchanged, so it sends whatever code was
     * last stored, or 0 if none has been.
     */
    private int requestCode;

    // 退出App广播
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("getActions:" + intent.getAction());
            // Every BaseActivity registers this in onCreate, so one EXIT_APP broadcast finishes
            // every live instance.
            finish();
        }
    };

    // 播放无网络广播
    private BroadcastReceiver playerErrorNoNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered only while the activity is resumed, so only the
            // foreground activity shows the toast.
            if (intent != null && "com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET".equals(intent.getAction())) {
                // 网络不可用,播放失败
                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_net_tips));
            }
        }
    };

    /**
     * 自定义存储空间申请权限项
     *
     * @return
     */
    protected PermissionItem getStoragePermissionItem() {
        // Asks for the same permission as getStorageWritePermissionItem and differs only in its
        // label. It is protected so subclasses can override it, and createCameraPermission uses
        // it.
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
    }

    /**
     * 申请读取存储空间申请权限项
     *
     * @return
     */
    private PermissionItem getStorageReadPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储空间");
    }

    /**
     * 申请存储空间权限项
     *
     * @return
     */
    private PermissionItem getStorageWritePermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入存储空间");
    }

    /**
     * 自定义定位申请权限项
     *
     * @return
     */
    protected PermissionItem getLocationPermissionItem() {
        return new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
    }

    /***
     * 自定义 手机状态申请权限项
     * @return
     */
    protected PermissionItem getPhoneStagePermissionItem() {
        return new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态");
    }

    /***
     * 自定义 照相申请权限项
     * @return
     */
    protected PermissionItem getCameraPermissionItem() {
        return new PermissionItem(Manifest.permission.CAMERA, "拍照");
    }

    /***
     * 自定义 录音申请权限项
     * @return
     */
    protected PermissionItem getAudioPermissionItem() {
        return new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音");
    }

    /***
     * 自定义 打电话
     * @return
     */
    protected PermissionItem getPhoneCallPermissionItem() {
        return new PermissionItem(Manifest.permission.CALL_PHONE, "播打电话");
    }

    /***
     * 自定义 联系人
     * @return
     */
    protected PermissionItem getContactsPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_CONTACTS, "读取联系人");
    }


    /**
     * 自定义读日历申请权限项
     *
     * @return
     */
    protected PermissionItem getReadCalendarPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_CALENDAR, "读取日历");
    }

    /**
     * 自定义写日历申请权限项
     *
     * @return
     */
    protected PermissionItem getWriteCalendarPermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_CALENDAR, "写入日历");
    }

    /***
     * 自定义 初始化需要申请权限
     * @return
     */
    protected List<PermissionItem> createInitPermission() {
        // Items are added in this order: read storage, write storage, phone state.
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(getStorageReadPermissionItem());
        permissions.add(getStorageWritePermissionItem());
        permissions.add(getPhoneStagePermissionItem());
        return permissions;
    }

    /***
     * vui 第一次启动 需要申请权限
     * @return
     */
    protected List<PermissionItem> createVuiFirstPermission() {
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(getAudioPermissionItem());
        permissions.add(getContactsPermissionItem());
        permissions.add(getLocationPermissionItem());
        permissions.add(getReadCalendarPermissionItem());
        permissions.add(getWriteCalendarPermissionItem());
        return permissions;
    }

    /***
     * 自定义 vui需要申请权限
     * @return
     */
    protected List<PermissionItem> createVuiPermission() {
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(getAudioPermissionItem());
        return permissions;
    }

    /***
     * 自定义 相机需要申请权限
     * @return
     */
    protected List<PermissionItem> createCameraPermission() {
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(getStoragePermissionItem());
        permissions.add(getCameraPermissionItem());
        return permissions;
    }

    /**
     * 请求多个权限
     *
     * @param context
     * @param permissions
     * @param requestCode
     */
    protected void requestPermissions(Context context, List<PermissionItem> permissions, String permissionTitle, String permissionMsg, int requestCode) {
        // The code is stored before delegating, because the four-argument overload reads it from
        // the field.
        this.requestCode = requestCode;
        requestPermissions(context, permissions, permissionTitle, permissionMsg);
    }

    /**
     * 请求单个权限
     *
     * @param context
     * @param permission
     * @param requestCode
     */
    protected void requestPermissions(Context context, PermissionItem permission, String permissionTitle, String permissionMsg, int requestCode) {
        this.requestCode = requestCode;
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(permission);
        requestPermissions(context, permissions, permissionTitle, permissionMsg);
    }

    /**
     * 请求单个权限
     *
     * @param context
     * @param permission
     */
    protected void requestPermissions(Context context, PermissionItem permission, String permissionTitle) {
        // The message is an empty string, and the stored requestCode is reused as it stands.
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        permissions.add(permission);
        requestPermissions(context, permissions, permissionTitle, "");
    }

    protected void requestPermissions(Context context, List<PermissionItem> permissions, String permissionTitle, String permissionMsg) {
        // onDeny and onGuarantee only log; the outcome reaches subclasses through goToClose and
        // goToFinish alone.
        HiPermission.create(context)
                .permissions(permissions)
                .title(permissionTitle)
                .msg(permissionMsg)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LogUtils.verbose("onClose");
                        goToClose();
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.verbose("onFinish 所申请的权限已完成");
                        goToFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        LogUtils.verbose("onDeny permission = " + permission + " ,position=" + position);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogUtils.verbose("onGuarantee permission = " + permission + " ,position=" + position);
                    }
                }, requestCode);
    }

    /**
     * 权限申请被关闭时回调
     */
    public void goToClose() {
    }

    /**
     * 所申请的权限已全部已完成
     */
    public void goToFinish() {
    }

    private void showPermissionDialog(String message) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Every entry that is not granted shows a toast and calls
        // finish, so two denied permissions show two toasts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
            {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // shouldShowRequestPermissionRationale exists only from API 23. Both
                        // branches finish the activity and differ only in the toast text.
                        if (Build.VERSION.SDK_INT >= 23) {
                            boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[i]);
                            // true 没有勾选禁止后续再次询问
                            if (showRequestPermission) {
                                Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show();
                                finish();
                            } else { // 需要外跳设置界面重新打开权限

                                Toast.makeText(this, "权限获取失败，请在设置中打开应用的相关权限后重试", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } else {
                            Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, on API 26 only, and resets the recorded screen orientation
        // when the window is translucent or floating. Android 8.0 rejects fixed orientations for
        // such windows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        LogUtils.debug(getClass().getName() + " is created.");
        // Not reached if super.onCreate throws. The counter also goes up for an activity that then
        // exits the process below.
        mBaseActivityInstanceNum++;
        // 重启应用
        if (savedInstanceState != null) {
            // Non-null state means the system is recreating this activity. Instead of restoring,
            // it starts the INITIAL action in a new, cleared task and ends the process, so the
            // receiver registration below is never reached on this path.
            LogUtils.debug("savedInstanceState != null ,BaseActivity");
            Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.INITIAL");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            System.exit(0); // 启动App后退出当前进程
        }
        // Stays registered for the whole life of the activity and is undone in onDestroy.
        registerReceiver(exitAppReceiver, new IntentFilter("com.mivaro.ailabs.soundbox.action.EXIT_APP"));

    }

    // Android 8.0 透明或浮动窗口的Activity不设置屏幕方向
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Uses the same check as onCreate. On Android 8.0 such windows drop every orientation
        // request, including ones made by subclasses.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    // 统一修改fontScale的方法
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The Configuration is changed and written back on each call whose scale is not 1. For
        // example, a system font scale of 1.15 becomes 1.0, so text ignores the user's font size
        // setting.
        if (res != null && res.getConfiguration().fontScale != 1.0f) { // 非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1.0f; // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy. The counter is decremented and the leak helpers run before
        // the exit receiver is unregistered.
        super.onDestroy();
        LogUtils.debug(getClass().getName() + " is destroyed.");
        mBaseActivityInstanceNum--;
        LeakMemoryUtils.fixTextLineCacheLeak();// fix TextLine缓存泄露
        LeakMemoryUtils.fixInputMethodManagerLeak(this); //fix输入法泄露
        LeakMemoryUtils.watchLeakMemory(this); // 检测内存泄露
        // 退出广播
        unregisterReceiver(exitAppReceiver);
    }

    @Override
    protected void onPause() {
        // Unregisters the no-network receiver that onResume registered; the pair keeps it active
        // only while the activity is resumed.
        super.onPause();
        LogUtils.debug(getClass().getName() + " is paused.");
        // 播放无网络广播
        unregisterReceiver(playerErrorNoNetReceiver);
        //埋点页面离开log上报
        StatisticsUtils.getInstance().sendLeavePageLog(getCurPage());
        // Cleared after the leave log, so isInFront is still true while that log is being sent.
        this.isInFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(getClass().getName() + " is resumed.");
        // Registered on every resume, which balances the unregister in each onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivaro.ailabs.soundbox.action.ACTION_ON_PLAY_ERROR_NO_NET");
        // 播放无网络广播
        registerReceiver(playerErrorNoNetReceiver, filter);
        //埋点曝光正常log上报
        StatisticsUtils.getInstance().sendVisitPageLog(getCurPage());
        this.isInFront = true;
    }

    public boolean isInFront() {
        return isInFront;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(getClass().getName() + " is stopped.");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(getClass().getName() + " is started.");
    }

    /**
     * Subclasses override this; the default UNKNOW is sent in both the visit and leave logs.
     */
    public Page getCurPage() {
        return Page.UNKNOW;
    }

    /**
     * Logs the count on every call before returning it.
     */
    public static int getmBaseActivityInstanceNum() {
        LogUtils.debug("BaseActivity instances number is  " + mBaseActivityInstanceNum);
        return mBaseActivityInstanceNum;
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array and passes it to
            // ActivityInfo.isTranslucentOrFloating by reflection. Any exception, such as a missing
            // class or method, is printed and the result stays false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                // A null receiver is passed because the method is invoked as static.
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The TypedArray is recycled even when the invoke throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            // Sets the screen orientation in the activity's mActivityInfo to -1, the unspecified
            // orientation. Returns true on success and false on any reflection exception; onCreate
            // ignores the result.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
