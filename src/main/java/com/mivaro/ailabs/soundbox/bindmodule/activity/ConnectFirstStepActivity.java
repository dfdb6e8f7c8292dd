/*
 * Collects the Wi-Fi name and password for binding a speaker and hands them to the next setup
 * screen. onCreate builds the views, asks for location permission, wires the click handlers and
 * registers a Wi-Fi broadcast receiver. goToFinish, a BasePermissionActivity callback, runs
 * initData, which fills the SSID, restores a password saved under that SSID and queries the bind
 * help data; the handler's reply stores the first step image URL and the help video URL. The
 * receiver keeps the SSID field, isNetworkConnecting and the no-Wi-Fi banner in step with
 * connection changes. Pressing next runs a 5G check and an empty-password prompt, then toNextPage
 * puts the credentials in ConnectUtils static fields and opens the BLE or AP tutorial.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.adapter.WifiAdapter;
import com.mivaro.ailabs.soundbox.bindmodule.bean.BindHelpStep;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpData;
import com.mivaro.ailabs.soundbox.bindmodule.bean.QueryModelBindHelpResp;
import com.mivaro.ailabs.soundbox.bindmodule.task.QueryModelBindHelpTask;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectUtils;
import com.mivaro.ailabs.soundbox.bindmodule.utils.ConnectWifiManager;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.BasePermissionActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.GenericDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 1 进行第一步AP绑定配置
 * 第一步 获取手机wifi用于服务来扫描连接
 */
public class ConnectFirstStepActivity extends BasePermissionActivity {

    private static final String LOG_TAG = ConnectFirstStepActivity.class.getSimpleName();

    /**
     * The same object as this, used where a Context is passed to dialogs and to screen-width
     * lookups.
     */
    private ConnectFirstStepActivity mContext;
    private ConnectWifiManager mWifiManager = null;
    private Button mSendDataPackets_2 = null;
    private EditText mSSIDInputField = null;
    private EditText mPasswordInputField = null;
    /**
     * Static, so it outlives the activity. initViews sets it, and onDestroy clears it only while
     * it still belongs to this instance, so a field set by a newer instance is kept.
     */
    public static EditText mDeviceNameInputField = null;
    private TextView mGateWayIPInputField = null;
    private String mBoxPowerUrl; //开机图
    private String mPlayAllUrl; //整个动画
    /**
     * Written only by the receiver on NETWORK_STATE_CHANGED_ACTION: true when the state is
     * CONNECTED, otherwise false. initData reads it to decide whether to hide the no-Wi-Fi banner.
     */
    public boolean isNetworkConnecting = false;

    /*弹出框相关*/
    private PopupWindow mPopupWindowWifiList;
    private View mPopupView;
    private ListView mWifiList;
    private WifiAdapter mWifiAdapter;
    /**
     * Replaced by a fresh scan result list each time the Wi-Fi popup is opened.
     */
    private List<ScanResult> mResultWifiList;
    private CheckBox mPWDCheckBox;
    private ImageView mChangeWifiIcon;
    private RelativeLayout mWifiChangeLay;
    private String mModelId; //产品的id

    private ImageButton backButton;
    private TextView mTitle;
    private Button mWifiButton;
    /**
     * Banner shown when the phone is not on Wi-Fi, with mWifiButton leading to system settings.
     */
    private RelativeLayout mNoWifiLayout;

    /**
     * Data is not loaded here. initData waits for the permission result and runs from goToFinish,
     * so the SSID and help query depend on location permission being handled first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_first_step);
        initToolbar(true);
        mContext = this;
        setTitle(getResources().getString(R.string.bind_ready_connect));
        initViews();
        //6.0 检查权限
        requestPermissions(this, getLocationPermissionItem(), "音箱添加", "位置信息", 916);
        setUiClick();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerReceiver(broadcastReceiver, filter);

        // Sets the behavior-report page number for this screen; element numbers set later belong
        // to it.
        StaticUtils.setPageNo("007");
    }

    void setUiClick() {
        // The checkbox inverts the flag: unchecked shows the password as plain text, checked masks
        // it.
        setIsShowPassword(!mPWDCheckBox.isChecked());
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        mPasswordInputField.setSelection(mPasswordInputField.getText().length());
        mPWDCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIsShowPassword(!isChecked);
                mPasswordInputField.setSelection(mPasswordInputField.getText().length());
            }
        });

        mWifiChangeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建并显示popWindow
                createPopView();
            }
        });

        mWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转系统设置
                if (Build.VERSION.SDK_INT > 10) {
                    //3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else {
                    // Only SDK 10 and below reach this branch and open the wireless settings
                    // screen.
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });

        mSendDataPackets_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButtonAction();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);  //解注册
        // Compares the context so that an instance being destroyed after a newer one was created
        // does not null the newer field.
        if (mDeviceNameInputField != null && mDeviceNameInputField.getContext() == this) {
            mDeviceNameInputField = null;
        }
    }

    private void initViews() {
        //获取输入框及按钮
        mWifiButton = (Button) findViewById(R.id.wifi_setting_btn);
        mNoWifiLayout = (RelativeLayout) findViewById(R.id.add_device_no_wifi_layout);
        mTitle = (TextView) findViewById(R.id.title);
        mPWDCheckBox = (CheckBox) findViewById(R.id.password_show);
        mSendDataPackets_2 = (Button) findViewById(R.id.config_start_button_2);
        mSSIDInputField = (EditText) findViewById(R.id.config_ssid_input);
        mChangeWifiIcon = (ImageView) findViewById(R.id.change_wifi_icon);
        mWifiChangeLay = (RelativeLayout) findViewById(R.id.wifi_select_lay);
        mPasswordInputField = (EditText) findViewById(R.id.config_passwd_input);
        mGateWayIPInputField = (TextView) findViewById(R.id.config_gateway_input);
        mDeviceNameInputField = (EditText) findViewById(R.id.config_device_name_input);
    }

    //显示或隐藏密码
    void setIsShowPassword(boolean flag) {
        // true uses HideReturnsTransformationMethod, so the text stays visible; false masks it
        // with dots.
        if (flag) {
            mPasswordInputField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordInputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Created on the main thread when the activity is built, so dispatch runs on the UI thread.
     * hideLoading runs for every message, so the loading shown by initData always ends on a reply.
     * Only QUERY_SUCCESS is parsed; QUERY_FAILED shows the error object; any other value just hides
     * loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            hideLoading();
            if (msg.what == QueryModelBindHelpTask.QUERY_SUCCESS) {
                getSuccessData(msg);
            } else if (msg.what == QueryModelBindHelpTask.QUERY_FAILED) {
                ResponseUtils.showErroMsg(msg.obj);
            }
        }
    };

    void initData() {
        // If the receiver already reported CONNECTED the banner is hidden. Otherwise Wi-Fi is
        // re-checked only while the banner is hidden, and checkNetwork may then show it.
        if (isNetworkConnecting) {
            mNoWifiLayout.setVisibility(View.GONE);
        } else if (mNoWifiLayout.getVisibility() == View.GONE) {
            checkNetwork("ONCREATE");
        }
        // The field is filled and locked only for a non-empty SSID. With no SSID it stays
        // editable.
        if (getWiFiManagerInstance().getCurrentSSID() != null && getWiFiManagerInstance().getCurrentSSID().length() > 0) {
            mSSIDInputField.setText(getWiFiManagerInstance().getCurrentSSID());
            mSSIDInputField.setEnabled(false);
            mSSIDInputField.setFocusable(false); //不可编辑
            mSSIDInputField.setFocusableInTouchMode(false);
        }
        // The saved password is looked up with the SSID text as the key and defaults to "". An
        // empty SSID or an unknown network gives an empty field.
        String passWord = (String) SharedPreferencesUtils.getParam(this, mSSIDInputField.getText().toString(), "");
        mPasswordInputField.setText(passWord);
        // Paired with hideLoading in mHandler, which runs on every reply to the query below.
        showLoading();
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is missing. The same value goes to the help query and to the
            // next page.
            mModelId = intent.getStringExtra("modelId");
        }
        new QueryModelBindHelpTask(mHandler).queryModelHelp(mModelId);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                boolean isConnected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                // Note that it means always disconnected before connecting to one AP
                if (!isConnected) {
                    // On supplicant disconnect the SSID and gateway fields are cleared, so a stale
                    // network is not submitted.
                    mSSIDInputField.setText("");
                    mGateWayIPInputField.setText("");
                }
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // On CONNECTED the SSID comes from the system WifiInfo with its quotes removed,
                // and the field is locked as in initData.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    isNetworkConnecting = true;
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wm.getConnectionInfo();
                    getWiFiManagerInstance();
                    mSSIDInputField.setText(ConnectWifiManager.removeSSIDQuotes(wifiInfo.getSSID()));
                    mSSIDInputField.setEnabled(false);
                    mSSIDInputField.setFocusable(false); //不可编辑
                    mSSIDInputField.setFocusableInTouchMode(false);
                    String passWord = (String) SharedPreferencesUtils.getParam(ConnectFirstStepActivity.this, mSSIDInputField.getText().toString(), "");
                    mPasswordInputField.setText(passWord);
                    // The cursor is moved to the end only when a password was restored.
                    if (!TextUtils.isEmpty(passWord)) {
                        mPasswordInputField.setSelection(passWord.length());
                    }
                } else {
                    isNetworkConnecting = false;
                }
                // A non-CONNECTED state shows the banner only if ConnectWifiManager also reports
                // no Wi-Fi. For example, an intermediate state while Wi-Fi is still up leaves the
                // banner hidden.
                if (isNetworkConnecting) {
                    mNoWifiLayout.setVisibility(View.GONE);
                } else if (!getWiFiManagerInstance().isWifiConnected()) {
                    mNoWifiLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoWifiLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shows the banner and returns false when not on Wi-Fi; otherwise hides it and returns true.
     */
    private boolean checkNetwork(String tag) {
        //判断用户是否连接网络
        if (!getWiFiManagerInstance().isWifiConnected()) {
            mNoWifiLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            mNoWifiLayout.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Created lazily on first use and then reused by every caller in this activity.
     */
    public ConnectWifiManager getWiFiManagerInstance() {
        if (mWifiManager == null) {
            mWifiManager = new ConnectWifiManager(ConnectFirstStepActivity.this);
        }
        return mWifiManager;
    }

    /**
     * 开始配网
     */
    public void nextButtonAction() {
        // Sets the behavior-report element number for the next button.
        StaticUtils.setElementNo("007001004");
        // The 5G check runs first. If it blocks, its dialog still lets the user continue through
        // toNextPage.
        if (!isFrequencySupported()) {
            return;
        }
        // A whitespace-only password counts as empty. The dialog lets the user continue without a
        // password or return to the field.
        if (TextUtils.isEmpty(mPasswordInputField.getText().toString().trim())) {
            callNoPassDialog(this, getResources().getString(R.string.bind_no_wifi_password), getResources().getString(R.string.bind_input_wifi_pass));
            return;
        }
        toNextPage();
    }

    /**
     * 跳转到下一页
     */
    void toNextPage() {
        // The connection type comes from ConnectUtils static state, not from this screen.
        boolean isBlueConnectType = ConnectUtils.isBlueToothConnect();
        boolean isMixtureConnectType = ConnectUtils.isMixtureConnectType();
        // SSID and password reach later screens through ConnectUtils static fields, not intent
        // extras. The password is stored untrimmed.
        ConnectUtils.ssid = mSSIDInputField.getText().toString();
        ConnectUtils.password = mPasswordInputField.getText().toString();
        Intent it = new Intent();
        // BLE and mixture types both open the BLE tutorial; every other type opens the AP
        // tutorial.
        if (isBlueConnectType || isMixtureConnectType) { //蓝牙,混合配网
            it.setClass(ConnectFirstStepActivity.this, ConnectTutorialByBleActivity.class);
        } else { //AP 配网
            it.setClass(ConnectFirstStepActivity.this, ConnectTutorialByApActivity.class);
        }
        // Null if the help query has not returned, failed, or had no steps.
        it.putExtra("stepOneUrl", mBoxPowerUrl);
        it.putExtra("modelId", mModelId); //产品的id
        ActivityUtil.startActivity(ConnectFirstStepActivity.this, it, false);
    }

    /**
     * 不支持5g注册
     */
    private boolean isFrequencySupported() {
        boolean isSupported = true;
        // The band is looked up by SSID name, and only the exact string "5G" blocks.
        String frequencyName = CommonUtils.getFrequencyBySsidName(this, mSSIDInputField.getText().toString());
        if ("5G".equals(frequencyName)) {
            isSupported = false;
            String content = getResources().getString(R.string.bind_tip_wifi_is_5g);
            String rightBtn = getResources().getString(R.string.ok);
            // The method still returns false; continuing is left to the dialog's right button.
            callDialog(mContext, content, rightBtn);
        }
        return isSupported;
    }

    /*创建wifi弹框*/
    void createPopView() {
        // A new scan list is taken on every open, so the popup reflects current results.
        mResultWifiList = getWiFiManagerInstance().getWifiList();
        List<String> wifiNameList = new ArrayList<String>();
        if (!mResultWifiList.isEmpty() && mResultWifiList.size() > 0) {
            for (ScanResult scanResult : mResultWifiList) {
                // Skips blank SSIDs and keeps the first of each duplicate name. For example,
                // [Home, Home, "", Office] becomes [Home, Office].
                if (!TextUtils.isEmpty(scanResult.SSID)) {
                    if (!wifiNameList.contains(scanResult.SSID)) {
                        wifiNameList.add(scanResult.SSID);
                    }
                }
            }
        }
        mPopupView = getLayoutInflater().inflate(R.layout.bind_popwindow_wifi_list, null);
        mWifiList = (ListView) mPopupView.findViewById(R.id.wifi_list);
        mWifiAdapter = new WifiAdapter(this, wifiNameList);
        mWifiAdapter.setCurrentSsidName(mSSIDInputField.getText().toString());
        mWifiList.setAdapter(mWifiAdapter); //填data
        //item 点击事件
        mWifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StaticUtils.setElementNo("007001001");
                // setText works even while the field is disabled, so a picked network replaces a
                // locked SSID.
                String strSsidName = (String) parent.getItemAtPosition(position);
                if (strSsidName != null) {
                    mSSIDInputField.setText(strSsidName);
                }
                // Dismissing fires the dismiss listener set in initPopView, which resets the arrow
                // icon.
                if (mPopupWindowWifiList != null) {
                    mPopupWindowWifiList.dismiss();
                }
            }
        });
        initPopView(mPopupView);
    }

    //显示并设置popWindow
    void initPopView(View contentView) {
        // A new PopupWindow is built on every open, using full screen width and a fixed height of
        // 800 px.
        mPopupWindowWifiList = new PopupWindow(contentView, DensityUtil.getScreenWidth(mContext), 800);
        mPopupWindowWifiList.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00cc88")));
        // 获取焦点
        mPopupWindowWifiList.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        mPopupWindowWifiList.setOutsideTouchable(true);
        //刷新状态啊
        mPopupWindowWifiList.update();
        // Drops down below the Wi-Fi selector row.
        mPopupWindowWifiList.showAsDropDown(mWifiChangeLay);   //设置弹出位置

        // The arrow points up while the popup shows, and the dismiss listener below points it down
        // again.
        if (mPopupWindowWifiList.isShowing()) {
            mChangeWifiIcon.setImageResource(R.drawable.common_icon_home_dropup);
        }
        //弹框消失监听
        mPopupWindowWifiList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mChangeWifiIcon.setImageResource(R.drawable.common_icon_home_dropdown);
            }
        });
    }

    /**
     * Dialog for the 5G warning. The right button continues via toNextPage without dismissing; the
     * left button only dismisses. Back and outside touches do not close it.
     */
    private void callDialog(Context context, String content, String rightBtn) {
        final GenericDialog dialog = new GenericDialog(context, com.mivaro.ailabs.soundbox.commonlib.R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
            }

            @Override
            public void onRight() {
                toNextPage();
            }
        });
        dialog.showView();
        dialog.setContent(content);
        dialog.setRight(rightBtn);
        dialog.setLeft("取消");
        dialog.setIsBack(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * msg.obj must be the JSON string of the response. Bad JSON, a null body or a wrong type is
     * caught by the broad catch and leaves the stored URLs unchanged.
     */
    void getSuccessData(Message msg) {
        String data = (String) msg.obj;
        try {
            Gson gson = new Gson();
            QueryModelBindHelpResp baseResponse = gson.fromJson(data, QueryModelBindHelpResp.class);
            QueryModelBindHelpData helpData = baseResponse.getData();
            if (helpData != null) {
                mPlayAllUrl = helpData.getBindHelpVideo();
                // The video URL is also copied to ConnectUtils.mPlayUrl so later screens can read
                // it.
                ConnectUtils.mPlayUrl = helpData.getBindHelpVideo();
                List<BindHelpStep> step = helpData.getBindHelpStep();
                //失败弹框提示
                String errorMsg = helpData.getBindFailMessage();
                // Stores the bind-failure message app-wide, which may be null, overwriting any
                // earlier value.
                AiSoundboxApplication.getInstance().setmBindErrorMessage(errorMsg);
                // Only the first step's image is used, and it becomes the stepOneUrl extra in
                // toNextPage.
                if (step != null && !step.isEmpty() && step.size() > 0) {
                    BindHelpStep bindStep = step.get(0);
                    mBoxPowerUrl = bindStep.getStepImg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog for an empty password. Left continues without a password; right dismisses and opens
     * the keyboard on the password field.
     */
    private void callNoPassDialog(Context context, String content, String rightBtn) {
        final GenericDialog dialog = new GenericDialog(context, com.mivaro.ailabs.soundbox.commonlib.R.style.CommonDialogStyle);
        dialog.setOnListener(new GenericDialog.OnListener() {
            @Override
            public void onLeft() {
                dialog.dismiss();
                toNextPage();
            }

            @Override
            public void onRight() {
                dialog.dismiss();
                CommonUtils.showSoftInput(mPasswordInputField);
            }
        });
        dialog.showView();
        dialog.setContent(content);
        dialog.setRight(rightBtn);
        dialog.setLeftColor(R.color.bind_alert_txt);
        dialog.setLeft(getResources().getString(R.string.bind_confirm_no_pass));
        dialog.setIsBack(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /*************** BasePermissionActivity 回调 *********************/

    @Override
    public void goToFinish() {
        // Runs once the permission flow reports success, starting the SSID fill and help query.
        initData();
    }

    @Override
    public void goToClose() {
        // Closes the screen when the permission flow ends without success.
        finish();
    }

}
