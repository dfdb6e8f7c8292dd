/*
 * Drives the management screen for the sound box currently selected in SoundBoxManager. It shows
 * the box's name, id, software version, voice role, TV-link state and position, and routes taps to
 * the settings screens. Setup runs once from onCreate through initTitle, initView and initData.
 * initData creates mHandler before anything that posts to it, registers observers on the device's
 * ControllerManager, then requests info, TTS and TV-link status on a worker thread. The software
 * version is cached in SharedPreferences per device id and drives doSoundboxPosition. Removing the
 * box goes confirm dialog, unoauth on the device, then unbindBySuning, which closes the screen.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.TvLinkObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.CommonAlertDialog;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.ElectronicAlbumActivity;
import com.mivaro.ailabs.soundbox.alarmclockmodule.activity.MessageSelectActivity;
import com.mivaro.ailabs.soundbox.bean.DeviceProData;
import com.mivaro.ailabs.soundbox.bean.QueryDeviceInfoResp;
import com.mivaro.ailabs.soundbox.bean.QueryDeviceInfoRespData;
import com.mivaro.ailabs.soundbox.bean.QueryModelImgData;
import com.mivaro.ailabs.soundbox.bean.QueryModelImgResp;
import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.bean.DuerDeviceBean;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.DeviceAliasChangedEvent;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventUnbind;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.bean.BaseRespBean;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.RequestParams;
import com.mivaro.ailabs.soundbox.commonlib.task.BoxManagerDataReportTask;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseViewUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ActivityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.DensityUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ResponseUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.SoundboxVersionUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.TranslucentBarUtil;
import com.mivaro.ailabs.soundbox.commonlib.widget.dialog.DisconnectDialog;
import com.mivaro.ailabs.soundbox.event.ConnectedStatusEvent;
import com.mivaro.ailabs.soundbox.mapmodule.MapMainActivity;
import com.mivaro.ailabs.soundbox.task.QueryDeviceInfoTask;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundboxManageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row containers and value labels are looked up in initView. The five feature rows
     * (brightness, alarm, ringtone, voice message, album) are shown only for the client id
     * YOUR_DUER_CLIENT_ID_3; see initData.
     */
    private RelativeLayout mDeviceInfoRootView;
    private TextView mDeviceInfoView;
    private RelativeLayout mElectronicAlbumRoot;
    private RelativeLayout mVoiceMessageRoot;
    private RelativeLayout mRingtoneView;
    private RelativeLayout mAlarmAlertView;
    private RelativeLayout mDisplayLuminanceView;
    private RelativeLayout mSoundboxPositionRootView;
    private TextView mSoundboxPositionView;

    /**
     * Device serial number taken from the device-info query reply. It is an empty string when the
     * reply has none, stays null until a reply arrives, and is passed as the sn extra to
     * DeviceInfoActivity.
     */
    private String mSN;
    /**
     * Snapshot of SoundBoxManager's current management device, taken in initData. Null means no
     * box is bound, and most setup is then skipped.
     */
    private DuerDevice currentDevice;
    private ImageView soundboxBgIv;
    private ImageView soundboxIv;
    private TextView soundboxNameTV;
    private TextView soundboxIdTv;
    private TextView soundboxSSIDTv;
    private ImageView editIv;
    private TextView roleTv;
    private TextView locationTv;
    private TextView mTelevisionTv;

    private static final String TAG = "SoundboxManageActivity";

    /**
     * Name shown in the header. It is set from the stored alias, the SDK name lookup or the rename
     * result, and is handed to the rename screen as its starting text.
     */
    private String currentDeviceName;
    /**
     * Tone index last shown by setRoleText, always within 0 to 4. It is sent to
     * RoleChoosedActivity as ROLE_INDEX.
     */
    private int currentIndexTone;

    private static final int ROLE_REQUEST_CODE = 1000;       // 设置音色（音箱角色、发音人）
    private static final int MODIFY_DEVICE_NAME_REQUEST_CODE = 1001;    // 设置设备名

    private static final int TYPE_DIALOG_EDIT_BOX_NAME = 0;           // 编辑/新增 音箱名
    private static final int TYPE_DIALOG_EDIT_BOX_LOCATION = 1;       // dialog 编辑/新增 音箱位置

    /**
     * Receives the device-info query reply and is also handed to the data-report task. It holds
     * the activity only weakly, and onDestroy drops its pending messages.
     */
    private CustomDefualtHandler mHandler;

    private EditText mRenameEditText;
    /**
     * 音色库
     */
    private String[] roles;
    /**
     * Request tags for the model-image GET and the unbind POST, passed to CommonRequest when those
     * requests are built.
     */
    public static final String TAG_QUERY_MODEL_IMG = "queryModelImg.do";
    public static final String TAG_UNBIND_VOICE_DEVICE = "unBindVoiceDevice.do";
    /**
     * Model icon URL from the last successful model-image query. It stays empty when the query
     * fails or returns no icon.
     */
    private String mHeaderImgUrl = "";
    /**
     * Last version passed to doSoundboxPosition, which onRestart reuses to refresh the position
     * row. When it is empty or null, that refresh is skipped.
     */
    private String mVersion;
    /**
     * Latest TV-link connection state reported to mTvLinkObserver, kept as the raw string.
     */
    private String mConnectedStatus;
    private ControllerManager mControllerManager;
    private DCSDataObserver<TTSInfoPayload> mTTSInfoDataObserver;
    private DCSDataObserver<DeviceInfoPayLoad> mDeviceInfoDataObserver;
    /**
     * TTS payload last delivered by mTTSInfoDataObserver. asyncSetDeviceTone edits and resends it,
     * so a tone choice is dropped until the device has reported one.
     */
    private TTSInfoPayload currentTTSInfoPayload;

    /**
     * Updates the TV-link label from status replies. The label only changes for ONLINE or OFFLINE,
     * matched in any case; any other state leaves the previous text. Registered in initData and
     * unregistered in onDestroy.
     */
    private TvLinkObserver mTvLinkObserver = new TvLinkObserver() {
        @Override
        public void onDataChanaged(String s, TvLinkStatusPayload tvLinkStatusPayload) {

        }

        @Override
        public void onStatus(TvLinkStatusPayload tvLinkStatusPayload) {
            if (tvLinkStatusPayload != null) {
                mConnectedStatus = tvLinkStatusPayload.getConnectedStatus();
                if ("ONLINE".equalsIgnoreCase(mConnectedStatus)) {
                    mTelevisionTv.setText("已绑定");
                } else if ("OFFLINE".equalsIgnoreCase(mConnectedStatus)) {
                    mTelevisionTv.setText("未绑定");
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initTitle and initView look up views,
        // and initView must run before initData writes text and visibility into those views.
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);//设置沉浸式状态栏
        setContentView(R.layout.app_activity_about_soundbox);
        getIntentData();
        initTitle();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticUtils.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaticUtils.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back to this screen, the position row is re-evaluated and device
        // info re-queried with the last known version. Nothing happens before any version has been
        // seen.
        if (!TextUtils.isEmpty(mVersion)) {
            doSoundboxPosition(mVersion);
        }
    }

    @Override
    protected void onResume() {
        LogX.d(TAG, "----------onResume onResume onResume---------");
        super.onResume();
        StaticUtils.onResume(this);
    }

    private void getIntentData() {

    }

    @Override
    protected void onDestroy() {
        // Observers are removed only when a controller manager was obtained. The handler is
        // created unconditionally at the start of initData, so clearing it here needs no null
        // check.
        EventBusUtils.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mControllerManager != null) {
            if (mTTSInfoDataObserver != null) {
                mControllerManager.unregisterTTSInfoObserver(mTTSInfoDataObserver);
            }
            if (mDeviceInfoDataObserver != null) {
                mControllerManager.unregisterDeviceInfoObserver(mDeviceInfoDataObserver);
            }
            mControllerManager.unregisterTvLinkObserver(mTvLinkObserver);
        }
        super.onDestroy();
    }

    private void initTitle() {
        // 需要将toolBar作为final常量才可以在接口方法中使用
        final Toolbar toolBar = (Toolbar) findViewById(R.id.about_soundbox_toolbar);
        ImageView backIv = (ImageView) findViewById(R.id.about_soundbox_iv_back);
        backIv.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.about_soundbox_tv_title);
        titleTv.setText(R.string.common_soundbox_manage_title);
        ImageView rightIv = (ImageView) findViewById(R.id.account_manage_title_right_iv);
        rightIv.setOnClickListener(this);

        //   下面两个设置适配4.4以上的透明状态栏--代码动态设置
        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        // On API 19 and up the toolbar height becomes the status-bar offset plus 40dp. The title
        // and both icons are padded down by that offset so they sit below the status bar. Older
        // versions use the second offset helper and add no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置Toobar高度--Toobar的高度为固定值+状态栏高度
            params.height = TranslucentBarUtil.getStatusBarOffsetPx(this) + DensityUtil.dip2px(this, 40);
            titleTv.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
            backIv.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
            rightIv.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(this), 0, 0);
        } else {
            params.height = TranslucentBarUtil.getStatusBarOffsetPx2(this) + DensityUtil.dip2px(this, 40);
        }

        // 监听AppBar滑动改变透明度
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.about_soundbox_app_bar);
        // Fades the toolbar colour in as the app bar collapses. The fraction is |verticalOffset|
        // divided by the total scroll range, so an offset of -150 on a 300px range gives 0.5, and
        // a fully collapsed bar gives 1.0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 透明度 = 偏移量 / AppBar滑动范围
                Float offsetAlpha = (Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
                // changeAlpha scales the colour's own alpha by that fraction, so the toolbar
                // background is fully transparent while the bar is expanded.
                toolBar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.app_color_30abef), offsetAlpha));
            }
        });
    }

    /**
     * Binds views and click targets. Most rows route to onClick by view id, while the position and
     * device-info rows use their own listeners.
     */
    private void initView() {
        soundboxBgIv = (ImageView) findViewById(R.id.about_soundbox_iv_bg);
        soundboxIv = (ImageView) findViewById(R.id.about_soundbox_iv_icon);
        editIv = (ImageView) findViewById(R.id.soundbox_manage_edit_iv);
        editIv.setOnClickListener(this);
        soundboxNameTV = (TextView) findViewById(R.id.soundbox_manage_name_tv);
        soundboxNameTV.setOnClickListener(this);
        RelativeLayout rlayout00 = (RelativeLayout) findViewById(R.id.soundbox_manage_rlayout00);
        rlayout00.setOnClickListener(this);
        RelativeLayout rlayout02 = (RelativeLayout) findViewById(R.id.soundbox_manage_rlayout02);
        rlayout02.setOnClickListener(this);
        roleTv = (TextView) findViewById(R.id.soundbox_manage_role_tv);
        soundboxIdTv = (TextView) findViewById(R.id.about_soundbox_tv_device_id);
        soundboxSSIDTv = (TextView) findViewById(R.id.about_soundbox_tv_ssid);
        RelativeLayout rlayout03 = (RelativeLayout) findViewById(R.id.soundbox_manage_rlayout03);
        rlayout03.setOnClickListener(this);
        mTelevisionTv = (TextView) findViewById(R.id.soundbox_manage_television_tv);

        mSoundboxPositionRootView = (RelativeLayout) findViewById(R.id.soundbox_position_root);
        mSoundboxPositionRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSoundboxPosition();
            }
        });
        mSoundboxPositionView = (TextView) findViewById(R.id.soundbox_position);

        mDeviceInfoRootView = (RelativeLayout) findViewById(R.id.device_info_root);
        mDeviceInfoRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goDeviceInfo();
            }
        });
        mDeviceInfoView = (TextView) findViewById(R.id.device_info);

        mDisplayLuminanceView = (RelativeLayout) findViewById(R.id.display_brightness_root);
        mDisplayLuminanceView.setOnClickListener(this);

        mAlarmAlertView = (RelativeLayout) findViewById(R.id.alarm_alert_root);
        mAlarmAlertView.setOnClickListener(this);

        mRingtoneView = (RelativeLayout) findViewById(R.id.ringtone_root);
        mRingtoneView.setOnClickListener(this);

        mVoiceMessageRoot = (RelativeLayout) findViewById(R.id.voice_message_root);
        mVoiceMessageRoot.setOnClickListener(this);

        mElectronicAlbumRoot = (RelativeLayout) findViewById(R.id.electronic_album_root);
        mElectronicAlbumRoot.setOnClickListener(this);

    }

    /**
     * Decides whether the position row applies to this box and, if so, fetches the position. The
     * row shows for YOUR_DUER_CLIENT_ID_1 only when SoundboxVersionUtils accepts the version, and
     * always for YOUR_DUER_CLIENT_ID_2 and YOUR_DUER_CLIENT_ID_3. Any other or null client id
     * hides it. The version is stored first so onRestart can repeat the call.
     */
    private void doSoundboxPosition(String version) {
        LogX.d(TAG, "doSoundboxPosition:version=" + version);

        mVersion = version;
        String clientId = null;

        if (currentDevice != null) {
            clientId = currentDevice.getClientId();
        }

        if (("YOUR_DUER_CLIENT_ID_1".equals(clientId) && SoundboxVersionUtils.isShowSoundboxPosition(version)) || "YOUR_DUER_CLIENT_ID_2".equals(clientId) || "YOUR_DUER_CLIENT_ID_3".equals(clientId)) {
            showSoundboxPosition();

            // The query uses SoundBoxManager's current device, looked up again rather than taken
            // from the currentDevice field. It is skipped when no device is set, but the row stays
            // visible either way.
            DuerDevice currentManagementDuerDevice = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();
            if (currentManagementDuerDevice != null) {
                // The result comes back through mHandler. handleMessage treats
                // QUERY_DEVICE_INFO_SUCCESS_WHAT as the query-device-info response and hands its
                // JSON string to doQueryDeviceInfoSuccess.
                queryDeviceInfo(currentManagementDuerDevice.getMacAddress(), currentManagementDuerDevice.getDeviceId());
            }
        } else {
            hideSoundboxPosition();
        }
    }

    private void queryDeviceInfo(String macAddress,String deviceId) {
        QueryDeviceInfoTask queryDeviceInfoTask = new QueryDeviceInfoTask(this, mHandler);
        queryDeviceInfoTask.queryDeviceInfoTask(macAddress, deviceId);
    }

    private void showSoundboxPosition() {
        mSoundboxPositionRootView.setVisibility(View.VISIBLE);
    }

    private void hideSoundboxPosition() {
        mSoundboxPositionRootView.setVisibility(View.GONE);
    }

    private void goSoundboxPosition() {
        // Opens the map screen only when the phone has a network and the box reports itself
        // connected; otherwise the disconnect dialog is shown. The same guard protects most of the
        // feature rows in onClick.
        if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
            Intent intent = new Intent();
            intent.setClass(this, MapMainActivity.class);
            startActivity(intent);
        }else{
            showErrorDialog();
        }
    }

    private void setSoundboxPosition(String devicePosition) {

        // Null or empty positions display as 未设置 rather than as a blank label.
        if(TextUtils.isEmpty(devicePosition)) {
            devicePosition = "未设置";
        }

        mSoundboxPositionView.setText(devicePosition);
    }

    /**
     * Handles the query-device-info reply delivered through mHandler. Each stage returns quietly
     * on bad input: empty text, JSON that Gson cannot parse (which is logged), or a missing data
     * or devicePro object. The serial is saved before the devicePro check, so it is stored even
     * when no position comes back.
     */
    private void doQueryDeviceInfoSuccess(String data) {
        if(TextUtils.isEmpty(data)) {
            return;
        }

        QueryDeviceInfoResp queryDeviceInfoResp = null;

        try {
            queryDeviceInfoResp = new Gson().fromJson(data, QueryDeviceInfoResp.class);
        }catch (Exception e) {
            LogX.e(TAG,"e=" + e);
        }

        if(queryDeviceInfoResp == null) {
            return;
        }

        QueryDeviceInfoRespData queryDeviceInfoRespData = queryDeviceInfoResp.getData();

        if(queryDeviceInfoRespData == null) {
            return;
        }

        // An absent serial becomes an empty string, so the value stored below is never null.
        mSN = queryDeviceInfoRespData.getDeviceSn();

        if(TextUtils.isEmpty(mSN)) {
            mSN = "";
        }

        // Cached under "SN:" plus the device id of the currentDevice field.
        SharedPreferencesUtils.setParam(this,"SN:" + currentDevice.getDeviceId(),mSN);

        DeviceProData deviceProData = queryDeviceInfoRespData.getDevicePro();

        if(deviceProData == null) {
            return;
        }

        String devicePosition = deviceProData.getDevicePosition();

        setSoundboxPosition(devicePosition);
    }

    /**
     * Passes the current serial and version. Either may still be null or empty if the query reply
     * or the version report has not arrived yet.
     */
    private void goDeviceInfo() {
        Intent intent = new Intent();
        intent.putExtra("sn",mSN);
        intent.putExtra("version",mVersion);
        intent.setClass(this, DeviceInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Setup that depends on the bound device. The handler and the roles array come first because
     * doSoundboxPosition passes mHandler to the query task and setRoleText indexes roles. Without
     * a device, only a toast is shown and the views keep their layout defaults.
     */
    private void initData() {
        EventBusUtils.register(this);
        mHandler = new CustomDefualtHandler(this);
        roles = this.getResources().getStringArray(R.array.soundbox_tone);
        currentDevice = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();
        if (currentDevice != null) {
            // Version cached by earlier device-info reports under "SoundboxManageBean:" plus the
            // device id. The empty default means a device that never reported shows a blank
            // version.
            String version = (String) SharedPreferencesUtils.getParam(this, "SoundboxManageBean:" + currentDevice.getDeviceId(), "");

            if (null != version) {
                soundboxSSIDTv.setText(this.getResources().getString(R.string.app_about_soundbox_device_version, version));
            } else {
                soundboxSSIDTv.setText(this.getResources().getString(R.string.app_about_soundbox_device_version, ""));
            }

            // Runs with the cached version, so the position row can appear before the device
            // answers. The device-info observer calls it again once a version is reported.
            doSoundboxPosition(version);

            String deviceId = currentDevice.getDeviceId();

            if (TextUtils.isEmpty(deviceId)) {
                soundboxIdTv.setText(this.getResources().getString(R.string.app_about_soundbox_device_id, ""));
            } else {
                soundboxIdTv.setText(this.getResources().getString(R.string.app_about_soundbox_device_id, deviceId));
            }

            // Role, software version and TV-link state are taken from observers on this manager.
            // Each observer is created once and registered here. A null manager just blanks the
            // role and version labels.
            mControllerManager = currentDevice.getControllerManager();
            if (mControllerManager != null) {
                if (mTTSInfoDataObserver == null) {
                    mTTSInfoDataObserver = new DCSDataObserver<TTSInfoPayload>() {
                        @Override
                        public void onDataChanaged(String s, TTSInfoPayload ttsInfoPayload) {
                            LogX.d(TAG, "onDataChanaged:s=" + s + ";ttsInfoPayload=" + new Gson().toJson(ttsInfoPayload));
                            currentTTSInfoPayload = ttsInfoPayload;
                            LogX.d(TAG, "------ttsInfoPayload.getTtsSpeaker() = " + ttsInfoPayload.getTtsSpeaker());
                            setRoleText(ttsInfoPayload.getTtsSpeaker());
                        }
                    };
                }
                mControllerManager.registerTTSInfoObserver(mTTSInfoDataObserver);

                if (mDeviceInfoDataObserver == null) {
                    mDeviceInfoDataObserver = new DCSDataObserver<DeviceInfoPayLoad>() {
                        @Override
                        public void onDataChanaged(String s, DeviceInfoPayLoad deviceInfoPayLoad) {
                            LogX.d(TAG, "onDataChanaged:s=" + s + ";deviceInfoPayLoad=" + new Gson().toJson(deviceInfoPayLoad));
                            LogX.d(TAG, "------deviceInfoPayLoad.getSoftwareVersion() = " + deviceInfoPayLoad.getSoftwareVersion());
                            // An empty reported version falls back to the cached one. A non-empty
                            // version is displayed, cached under the same key that initData reads,
                            // and used to re-evaluate the position row.
                            String softwareVersion = deviceInfoPayLoad.getSoftwareVersion();
                            if (TextUtils.isEmpty(softwareVersion)) {
                                soundboxSSIDTv.setText(SoundboxManageActivity.this.getResources().getString(R.string.app_about_soundbox_device_version, ""));
                                String version = (String) SharedPreferencesUtils.getParam(SoundboxManageActivity.this, "SoundboxManageBean:" + currentDevice.getDeviceId(), "");

                                if (null != version) {
                                    soundboxSSIDTv.setText(SoundboxManageActivity.this.getResources().getString(R.string.app_about_soundbox_device_version, version));
                                } else {
                                    soundboxSSIDTv.setText(SoundboxManageActivity.this.getResources().getString(R.string.app_about_soundbox_device_version, ""));
                                }

                                doSoundboxPosition(version);
                            } else {
                                soundboxSSIDTv.setText(SoundboxManageActivity.this.getResources().getString(R.string.app_about_soundbox_device_version, softwareVersion));
                                SharedPreferencesUtils.setParam(SoundboxManageActivity.this, "SoundboxManageBean:" + currentDevice.getDeviceId(), softwareVersion);

                                doSoundboxPosition(softwareVersion);
                            }
                        }
                    };
                }
                mControllerManager.registerDeviceInfoObserver(mDeviceInfoDataObserver);

                mControllerManager.registerTvLinkObserver(mTvLinkObserver);
            } else {
                roleTv.setText("");
                soundboxSSIDTv.setText(this.getResources().getString(R.string.app_about_soundbox_device_version, ""));
            }

            // 拉取服务端图片配置数据
            queryModelImg();
            // queryModelImg above and this call both run before the connection check below, so the
            // model image and the name load even when the box is offline.
            syncGetDeviceName();
            // Only YOUR_DUER_CLIENT_ID_3 gets the five feature rows, and the album row
            // additionally needs HomeLogicUtil to accept the current MAC address. Hidden rows use
            // INVISIBLE, so they keep their space in the layout.
            if ("YOUR_DUER_CLIENT_ID_3".equals(currentDevice.getClientId())) {
                mDisplayLuminanceView.setVisibility(View.VISIBLE);
                mAlarmAlertView.setVisibility(View.VISIBLE);
                mRingtoneView.setVisibility(View.VISIBLE);
                mVoiceMessageRoot.setVisibility(View.VISIBLE);
                if (!HomeLogicUtil.getInstance().isShowSpecialClockModel(SoundBoxManager.getInstance().getCurrentMacAddress())) {
                    mElectronicAlbumRoot.setVisibility(View.INVISIBLE);
                } else {
                    mElectronicAlbumRoot.setVisibility(View.VISIBLE);
                }
            }else {
                mDisplayLuminanceView.setVisibility(View.INVISIBLE);
                mAlarmAlertView.setVisibility(View.INVISIBLE);
                mRingtoneView.setVisibility(View.INVISIBLE);
                mVoiceMessageRoot.setVisibility(View.INVISIBLE);
                mElectronicAlbumRoot.setVisibility(View.INVISIBLE);
            }

            // An offline box keeps an empty role label, and this screen sends no status requests.
            boolean isConnected = currentDevice.isConnected();
            LogX.d(TAG, "isConnected =" + isConnected);

            if (!isConnected) {
                roleTv.setText("");
                return;
            }
            syncGetDeviceTone();
        } else {
            ToastUtil.showToast(this, "您当前还没有绑定音箱！");
        }
    }

    /**
     * @param rgb       颜色
     * @param mainAlpha 透明度
     */
    public int changeAlpha(int rgb, float mainAlpha) {
        // Keeps the RGB channels and multiplies the existing alpha by mainAlpha, truncating the
        // result. For example, an opaque colour (255) with 0.5 gives alpha 127, and a fraction of
        // 0 gives a fully transparent colour.
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);
        int alpha = Color.alpha(rgb);

        alpha = (int) (alpha * mainAlpha);

        return Color.argb(alpha, red, green, blue);
    }

    /*******************************************************************************
     * 功能分区
     *******************************************************************************/

    /**
     * 以modelId查询服务端配置的机型图片
     */
    private void queryModelImg() {
        // Asks the server for the model image, sending the box's client id as thirdPartyModelId.
        // The handle is built with QueryModelImgResp.class, matching the cast in onSuccess. A
        // failure only shows an error message and changes no view, and an empty or null list is
        // ignored.
        RequestParams params = new RequestParams();
        params.put("thirdPartyModelId", currentDevice.getClientId());
        CommonOkHttpClient.get(CommonRequest.createGetRequest(TAG_QUERY_MODEL_IMG, SoundBoxConfig.getInstance().mQueryModelImgUrl, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                QueryModelImgResp result = (QueryModelImgResp) responseObj;
                List<QueryModelImgData> list = result.getData();
                if (list != null && list.size() > 0) {
                    loadModelImgData(list);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                ResponseUtils.showErroMsg(reasonObj);
            }

            @Override
            public void onCommonResponse(Object data) {

            }
        }, QueryModelImgResp.class));
    }

    /**
     * Shows the first entry's icon, with common_ic_default as the placeholder, and remembers its
     * URL for toAboutSoundboxActivity. An entry with no icon URL changes nothing.
     */
    private void loadModelImgData(List<QueryModelImgData> list) {
        QueryModelImgData queryModelImgData = list.get(0);
        if (queryModelImgData != null && !TextUtils.isEmpty(queryModelImgData.getModelIconUrl())) {
            ImageLoaderUtil.getInstance().displayImage(this, R.drawable.common_ic_default, queryModelImgData.getModelIconUrl(), soundboxIv);
            mHeaderImgUrl = queryModelImgData.getModelIconUrl();
        }
    }

    /**
     * 获取音箱名称：优先使用本地别名，否则从sdk获取
     */
    private void syncGetDeviceName() {
        // A stored alias wins. Otherwise the SDK name lookup runs on a new thread, its result is
        // saved as the alias for later visits, and the label is set through runOnUiThread because
        // views must only be touched on the main thread. With no current device, the thread does
        // nothing.
        final DuerDevice currentManagementDuerDevice = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();
        String alias = null;
        if (currentManagementDuerDevice != null) {
            alias = SoundBoxManager.getInstance().getDeviceAlias(currentManagementDuerDevice.getDeviceId());
        }
        if (!TextUtils.isEmpty(alias)) {
            soundboxNameTV.setText(alias);
            currentDeviceName = alias;
        } else {
            new Thread() {
                @Override
                public void run() {
                    if (currentManagementDuerDevice != null) {
                        final String deviceName = currentManagementDuerDevice.syncGetDeviceName(SoundboxManageActivity.this);
                        SoundBoxManager.getInstance().setDeviceAlias(currentManagementDuerDevice.getDeviceId(), deviceName);
                        currentDeviceName = deviceName;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                soundboxNameTV.setText(deviceName);
                            }
                        });
                    }
                }
            }.start();
        }
    }
    /**
     * 在子线程中请求音箱的设备信息、当前音色及电视关联状态，结果通过已注册的观察者返回
     */
    private void syncGetDeviceTone() {

        // Both currentDevice and the manager are rechecked inside the thread. The three requests
        // then go out in order: device info, TTS info, TV link.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentDevice != null && mControllerManager != null) {
                    mControllerManager.getDeviceInfoStatus();
                    mControllerManager.getTTSInfoStatus();
                    mControllerManager.tvLinkGetStatus();
                }
            }
        }).start();
    }

    /**
     * 通知音箱修改音色，成功后更新显示并上报
     *
     * @param index
     */
    private void asyncSetDeviceTone(final String index) {
        // Needs the TTS payload the device reported, so a tone chosen before it arrives is
        // dropped. The new speaker index is written into that cached payload before it is sent.
        if(currentTTSInfoPayload == null) {
            return;
        }

        if (currentDevice != null && mControllerManager != null) {
            currentTTSInfoPayload.setTtsSpeaker(index);
            mControllerManager.updateTTSInfo(currentTTSInfoPayload, new ISendMessageHandler() {
                @Override
                public void onStatus(SendMessageStatus sendMessageStatus, String s) {
                    // On success the label updates, and the report carries the tone's name from
                    // roles; index "2", for example, reports roles[2]. Any other status reports
                    // the failure text, still with type 1.
                    if (SendMessageStatus.SUCCESS.equals(sendMessageStatus)) {
                        LogX.d(TAG, "-----asyncSetDeviceTone : index = " + index);
                        setRoleText(index);
                        int indexTone = Integer.valueOf(index);
                        doDataReport("1", roles[indexTone], currentDevice.getDeviceId());
                    } else {
                        doDataReport("1", "音色修改失败", currentDevice.getDeviceId());
                    }
                }
            });
        }
    }

    /**
     * Shows the role name for a speaker index string. Empty or null becomes 0, and values outside
     * 0 to 4 become 0, so "7" shows roles[0]. The label is only set when the index fits the roles
     * array. Non-numeric text throws inside the try and is only logged, leaving currentIndexTone
     * and the label unchanged.
     */
    private void setRoleText(String index) {
        try {
            if (TextUtils.isEmpty(index)) {
                index = "0";
            }
            int intIndex = Integer.valueOf(index);
            if (intIndex <0 || intIndex > 4){
                intIndex = 0;
            }
            currentIndexTone = intIndex;
            if (intIndex < roles.length) {
                roleTv.setText(roles[intIndex]);
            }
        } catch (Exception e) {
            LogX.e(TAG, "----" + e.toString());
        }
    }

    /**
     * 解除百度侧的授权，成功后再解除苏宁侧的绑定
     */
    private void unbindByBaidu() {
        // Looks up the current device locally, shadowing the field. After unoauth succeeds, the
        // server unbind is sent with the device id, or with the MAC address when the id is empty.
        // The cached version is then cleared and the broadcast and report go out. With no current
        // device the confirmation does nothing.
        final DuerDevice currentDevice = SoundBoxManager.getInstance().getCurrentManagementDuerDevice();

        if (currentDevice != null) {
            currentDevice.unoauth(new IResponseCallback() {
                @Override
                public void onSuccess() {
                    if(!TextUtils.isEmpty(currentDevice.getDeviceId())){
                        unbindBySuning(currentDevice.getDeviceId());
                    }else{
                        unbindBySuning(currentDevice.getMacAddress());
                    }
                    // 解绑后清除缓存的设备版本
                    SharedPreferencesUtils.setParam(SoundboxManageActivity.this, "SoundboxManageBean:" + currentDevice.getDeviceId(), "");
                    sendUnbindDuerDeviceBroadcast(currentDevice);
                    doDataReport("2", "删除音箱", currentDevice.getDeviceId());
                }

                @Override
                public void onError(long code, String msg) {
                    // On failure the screen stays open and shows the SDK's message in a toast.
                    LogX.e("onFail", "code=" + code + "messge=" + msg);
                    ToastUtil.showToast(SoundboxManageActivity.this, "解绑失败:" + msg);
                    doDataReport("2", "删除音箱失败", currentDevice.getDeviceId());
                }
            });
        }
    }

    /**
     * 解除苏宁服务端的绑定关系，无论结果如何都关闭页面
     */
    private void unbindBySuning(final String deviceId) {
        // Posts a signed JSON body holding the phone's IP address and the given id. Success and
        // failure both finish the activity, so the screen closes once unoauth has succeeded,
        // whatever this request returns.
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("ip", NetWorkUtil.getIPAddress(this));
        hashMap.put("deviceId", deviceId);
        Gson gson = new Gson();
        String json = gson.toJson(hashMap);
        CommonOkHttpClient.post(CommonRequest.createSignPostRequest(TAG_UNBIND_VOICE_DEVICE, SoundBoxConfig.getInstance().mUnBindDeviceUrl, json), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                finish();
            }

            @Override
            public void onFailure(Object reasonObj) {
                finish();
            }

            @Override
            public void onCommonResponse(Object data) {
            }
        }, BaseRespBean.class));
    }

    /*******************************************************************************
     * 点击事件
     *******************************************************************************/

    @Override
    public void onClick(View view) {
        // Tap router for the views wired to this listener. The rename screen is reachable from
        // both the name text and the edit icon. The TV, brightness, alarm, ringtone, voice-message
        // and album rows need a network and a connected box, else the disconnect dialog appears.
        // The role row instead shows a toast when the box is missing or offline.
        switch (view.getId()) {
            case R.id.about_soundbox_iv_back:
                finish();
                break;
            case R.id.account_manage_title_right_iv:
                StaticUtils.setElementNo("010003001");
                showDialogDeleteBox();
                break;
            case R.id.soundbox_manage_name_tv:
            case R.id.soundbox_manage_edit_iv:
                // The rename screen is opened by action string. Its result returns to
                // onActivityResult under MODIFY_DEVICE_NAME_REQUEST_CODE with a nickname extra.
                Intent intent = new Intent("com.mivaro.ailabs.soundbox.action.MODIFY_DEVICE_NAME");
                intent.putExtra("isSoundBox", true);
                intent.putExtra("device_name", currentDeviceName);
                startActivityForResult(intent, MODIFY_DEVICE_NAME_REQUEST_CODE);
                break;
            case R.id.soundbox_manage_rlayout00:
                StaticUtils.setElementNo("010003002");
                doAdd();
                break;
            case R.id.soundbox_manage_rlayout02:
                if (currentDevice == null) {
                    ToastUtil.shortToast(this, R.string.app_device_connect_fail_set_role_tip);
                    return;
                }
                boolean isConnected = currentDevice.isConnected();
                LogX.d(TAG, "isConnected =" + isConnected);

                if (!isConnected) {
                    ToastUtil.shortToast(this, R.string.app_device_connect_fail_set_role_tip);
                    return;
                }
                StaticUtils.setElementNo("010003003");
                toChooseRoleActivity();
                break;
            case R.id.soundbox_manage_rlayout03:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    toSetTelevisionActivity();
                }else{
                    showErrorDialog();
                }
                break;
            case R.id.display_brightness_root:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    Intent displayIntent = new Intent(this, DisplayBrightnessActivity.class);
                    startActivity(displayIntent);
                } else{
                    showErrorDialog();
                }
                break;
            case R.id.alarm_alert_root:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    Intent intent1 = new Intent(this, AlarmAndAlertActivity.class);
                    startActivity(intent1);
                }else{
                    showErrorDialog();
                }
                break;
            case R.id.ringtone_root:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    Intent intent2 = new Intent(this, RingtoneActivity.class);
                    startActivity(intent2);
                }else{
                    showErrorDialog();
                }
                break;
            case R.id.voice_message_root:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    Intent intent3 = new Intent(this, MessageSelectActivity.class);
                    startActivity(intent3);
                }else{
                    showErrorDialog();
                }
                break;
            case R.id.electronic_album_root:
                if(NetWorkUtil.isNetworkConnected(this) && (currentDevice != null && currentDevice.isConnected())) {
                    Intent intent4 = new Intent(this, ElectronicAlbumActivity.class);
                    startActivity(intent4);
                }else{
                    showErrorDialog();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent, and any result that is not RESULT_OK, are ignored. A role
        // result sends TONE_INDEX to the device. A rename with a non-empty nickname updates the
        // label and broadcasts it; when a device is bound, it is also reported, stored as the
        // alias, and announced with DeviceAliasChangedEvent.
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK && requestCode == ROLE_REQUEST_CODE) {
            asyncSetDeviceTone(data.getStringExtra("TONE_INDEX"));
        } else if (resultCode == Activity.RESULT_OK && requestCode == MODIFY_DEVICE_NAME_REQUEST_CODE) {
            String name = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(name)) {
                currentDeviceName = name;
                soundboxNameTV.setText(name);
                sendSetDeviceNameBroadcast(name);
                if (currentDevice != null) {
                    doDataReport("0", currentDeviceName, currentDevice.getDeviceId());
                    SoundBoxManager.getInstance().setDeviceAlias(currentDevice.getDeviceId(), name);
                    EventBusUtils.post(new DeviceAliasChangedEvent(new DuerDeviceBean(currentDevice)));
                }
            }
        }
    }

    /**
     * Sends one report per call. Type "0" is used for renames, "1" for tone changes and "2" for
     * removal, with content holding the new name, the tone name or a status text.
     */
    private void doDataReport(String type, String content, String deviceId) {
        BoxManagerDataReportTask boxManagerDataReportTask = new BoxManagerDataReportTask(this, mHandler);
        boxManagerDataReportTask.setRequestBodyParams(type, content, deviceId);
        boxManagerDataReportTask.sendAppDataReport();
    }

    /**
     * 添加设备
     */
    private void doAdd() {

        // When isBaiduLoginAndAuth returns false, the authorization prompt is shown instead of the
        // network binding screen.
        boolean isShow = AiSoundboxApplication.getInstance().isBaiduLoginAndAuth(null);
        if (!isShow) {
            BaseViewUtils.showBaiduAuth(this);
            return;
        } else {
            ActivityUtil.gotoBindNetActivity(this, false);
        }
    }

    /**
     * 跳转到修改音箱角色页
     */
    private void toChooseRoleActivity() {
        // ROLE_INDEX tells the chooser the current tone. The chooser's TONE_INDEX result is
        // handled in onActivityResult.
        Intent intent = new Intent(this, RoleChoosedActivity.class);
        intent.putExtra("ROLE_INDEX", currentIndexTone);
        startActivityForResult(intent, ROLE_REQUEST_CODE);
    }

    // 跳转到关于音箱页面
    private void toAboutSoundboxActivity() {
        // Passes the model icon URL and the name collected by queryModelImg and syncGetDeviceName;
        // either may still be empty or null.
        Intent intent = new Intent(this, AboutSoundboxActivity.class);
        intent.putExtra("BOX_IMG_URL", mHeaderImgUrl);
        intent.putExtra("DEVICE_NAME", currentDeviceName);
        startActivity(intent);
    }

    // 显示删除音箱dialog
    private void showDialogDeleteBox() {

        // Confirming starts the removal chain in unbindByBaidu.
        new CommonAlertDialog.Builder(this)
                .setTitle(R.string.common_could_delete_soundbox)
                .setMessage(R.string.common_could_delete_soundbox_tips)
                .setPositiveButton("确定", (dialog, which) ->unbindByBaidu() ).show();
    }

    /**
     * 广播设备名称修改成功
     *
     * @param newDeviceName
     */
    private void sendSetDeviceNameBroadcast(String newDeviceName) {
        // Announces the new name to broadcast receivers. The caller handles the alias update and
        // the EventBus event.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.setname.success");
        intent.putExtra("DEVICE_NEW_NAME", newDeviceName);
        sendBroadcast(intent);
    }

    /**
     * 广播并通知解绑成功
     *
     * @param unbindDevice
     */
    private void sendUnbindDuerDeviceBroadcast(DuerDevice unbindDevice) {
        // Notifies both broadcast receivers and EventBus subscribers of the unbind, carrying the
        // device id and client id.
        Intent intent = new Intent("com.mivaro.ailabs.soundbox.unbind.baidu.success");
        intent.putExtra("UNBIND_DUER_DEVICE_ID", unbindDevice.getDeviceId());
        intent.putExtra("UNBIND_DUER_DEVICE_CLIENT_ID", unbindDevice.getClientId());
        sendBroadcast(intent);
        EventBusUtils.post(new EventUnbind(unbindDevice));
    }


    /*******************************************************************************
     * 内部类
     *******************************************************************************/

    private void handleMessage(Message msg) {
        // Only the query-device-info success code is handled; any other message is ignored.
        switch (msg.what) {
            case QueryDeviceInfoTask.QUERY_DEVICE_INFO_SUCCESS_WHAT:
                String data = (String) msg.obj;
                doQueryDeviceInfoSuccess(data);
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. The weak reference lets the
     * activity be collected while messages are pending, and messages that arrive after that are
     * dropped.
     */
    private static class CustomDefualtHandler extends Handler {
        private final WeakReference<SoundboxManageActivity> mActivity;

        public CustomDefualtHandler(SoundboxManageActivity activity) {
            mActivity = new WeakReference<SoundboxManageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null || mActivity.get() == null) {
                return;
            }
            mActivity.get().handleMessage(msg);
        }
    }


    private void toSetTelevisionActivity() {
        Intent intent = new Intent(this, TelevisionSetActivity.class);
        startActivity(intent);
    }


    /**
     * EventBus delivers this on the main thread; the subscription is registered in initData and
     * removed in onDestroy. It applies the same ONLINE/OFFLINE label mapping as mTvLinkObserver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectedStatus(ConnectedStatusEvent connectedStatusEvent) {
        if (connectedStatusEvent != null) {
            String connectedStatus = connectedStatusEvent.getConnectedStatus();
            if ("ONLINE".equalsIgnoreCase(connectedStatus)) {
                mTelevisionTv.setText("已绑定");
            } else if ("OFFLINE".equalsIgnoreCase(connectedStatus)) {
                mTelevisionTv.setText("未绑定");
            }
        }
    }

    private void showErrorDialog() {
        // Shown whenever a guarded row or the position row is tapped while there is no network or
        // the box is offline.
        DisconnectDialog disconnectDialog = new DisconnectDialog(this, R.style.CommonDialogStyle,false);
        disconnectDialog.showView();
    }

}
