/*
 * Final step after a speaker is connected. It plays staggered tip animations and keeps the user on
 * the page until a start button appears. Meanwhile it reconnects to the current device to learn
 * its MAC address. When the device-info observer receives that MAC, the page sends a bind request
 * with the device id, client id, IP and MAC, reports the outcome and disconnects. The button
 * disconnects, posts the saved device with both ids on the event bus and opens the main screen.
 */
package com.mivaro.ailabs.soundbox.bindmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.bean.BaseResponse;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.config.SoundBoxConfig;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBind;
import com.mivaro.ailabs.soundbox.commonlib.eventbus.EventBusUtils;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.CommonOkHttpClient;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.exception.OkHttpException;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataHandle;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.listener.DisposeDataListener;
import com.mivaro.ailabs.soundbox.commonlib.okhttp.request.CommonRequest;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接成功页面
 */
public class ConnectSuccessActivity extends BaseActivity implements DCSDataObserver<DeviceInfoPayLoad>{
    private final String TAG = ConnectSuccessActivity.class.getSimpleName();
    private Button mBeginUse;
    private DuerDevice mDuerDevice;
    ControllerManager mControllerManager;
    private TextView mSuccessTips;
    private ImageView mTipsImg1;
    private ImageView mTipsImg2;
    private ImageView mTipsImg3;
    private ImageView mTipsImg4;
    private String mMacAddress;
    /**
     * Both times are wall-clock milliseconds. They are taken around the bind request and turned
     * into whole seconds for the outcome reports.
     */
    private long mEndSendTime;
    private long mStartSendTime;
    /**
     * Passed unchanged as one field of both bind outcome reports.
     */
    private String DEFAULT_TIME = "0";

    /**
     * The only message the handler reacts to, and it reveals the start button.
     */
    private final static int MESSAGE_SUCCESS = 1;
    private String mDuerDeviceId;
    private String mClientId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity_connect_success_new);
        mBeginUse = (Button) findViewById(R.id.begin_use_box);
        // Both ids come from the launching intent and stay null if the extras are absent. They
        // feed the bind request body and the event posted on the button click.
        mDuerDeviceId = getIntent().getStringExtra("DUERDEVICE_ID");
        mClientId = getIntent().getStringExtra("CLIENT_ID");
        mBeginUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticUtils.setElementNo("007004001");
                DuerDevice tempDevice = targetDevice;
                disConnect();
                // If no current device was found at creation, nothing is posted, but the main
                // screen still opens.
                if(tempDevice != null ){
                    sendDuerDevcieToMain(tempDevice);
                }
                Intent smartAiBoxActivity = new Intent("com.mivaro.ailabs.soundbox.action.MAIN_SMART");
                // The main screen is reached through an implicit action, not a class reference.
                // finish() removes this page so it is not returned to.
                smartAiBoxActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(smartAiBoxActivity);
                finish();
            }
        });
        initView();
        initDuerDeice();
    }

    /**
     * The event carries the intent's ids, not ids read from the device.
     */
    private void sendDuerDevcieToMain(DuerDevice  duerDevice){
        EventBind eventBind = new EventBind();
        eventBind.setDuerDevice(duerDevice);
        eventBind.setClientId(mClientId);
        eventBind.setDeviceId(mDuerDeviceId);
        EventBusUtils.post(eventBind);
    }

    void initView() {
        mSuccessTips = (TextView) findViewById(R.id.box_connecting_success_tips);
        mTipsImg1 = (ImageView) findViewById(R.id.tips_1);
        mTipsImg2 = (ImageView) findViewById(R.id.tips_2);
        mTipsImg3 = (ImageView) findViewById(R.id.tips_3);
        mTipsImg4 = (ImageView) findViewById(R.id.tips_4);

        String tipsTemp = "喊我一声<font color='#333333'>“小Biu小Biu”</font>跟我聊天吧";
        mSuccessTips.setText(Html.fromHtml(tipsTemp));
        // Each animation lasts 1000 ms. Starting at 500, 1500, 2500 and 3500 ms, the four tips
        // appear one after another, alternating slide and fade, and the last one ends at 4500 ms.
        setTranslateAnima(mTipsImg1, 500);
        setTranslateAnima(mTipsImg3, 2500);
        setAlphaAnima(mTipsImg2, 1500);
        setAlphaAnima(mTipsImg4, 3500);

        // 4500 ms is the last tip's 3500 ms offset plus its 1000 ms duration, so the button shows
        // only after every tip has finished.
        handler.sendEmptyMessageDelayed(MESSAGE_SUCCESS, 4500);
    }

    void setTranslateAnima(ImageView view, long startTime) {
        AnimationSet animationSet1 = new AnimationSet(true);
        // Starts 1.2 times the view's own width to the right and slides horizontally into its
        // resting place.
        TranslateAnimation anima1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anima1.setDuration(1000);
        anima1.setStartOffset(startTime);
        animationSet1.addAnimation(anima1);
        view.startAnimation(animationSet1);
    }

    void setAlphaAnima(ImageView view, long startTime) {
        AnimationSet animationSet1 = new AnimationSet(true);
        // Fades the view in from fully transparent to opaque.
        AlphaAnimation alphaAnima = new AlphaAnimation(0.0f, 1.0f);
        alphaAnima.setDuration(1000);
        alphaAnima.setStartOffset(startTime);
        animationSet1.addAnimation(alphaAnima);
        view.startAnimation(animationSet1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the only way forward is the start button, which becomes visible
        // after 4500 ms.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    private DuerDevice targetDevice;
    @Override
    protected void onDestroy() {
        LogX.e(TAG,"onDestroy()");
        // Cleanup also runs if the user never pressed the button. The device is disconnected here
        // only if disConnect has not already cleared mDuerDevice.
        unregisterLocationObserver();
        if (mControllerManager != null){
            mControllerManager.unregisterDeviceInfoObserver(this);
        }
        if (mDuerDevice != null) {
            mDuerDevice.disconnect();
        }
        super.onDestroy();
    }

    void initDuerDeice() {
        mDuerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        LogX.i(TAG, "initDuerDeice begin mDuerDevice = "+mDuerDevice );
        targetDevice = mDuerDevice;//disConnect会清空mDuerDevice，这里保存一份供点击开始使用时发送
        if (null != mDuerDevice) {
            // Without a controller manager, no observer is registered and no connection is made,
            // so no MAC is read and no bind request is sent.
            mControllerManager = mDuerDevice.getControllerManager();
            if (mControllerManager != null) {
                // Registered before connect, so the reply to the device-info request made in
                // onConnected reaches onDataChanaged.
                mControllerManager.registerDeviceInfoObserver(this);
                mDuerDevice.connect(this, new IConnectionListener() {
                    @Override
                    public void onConnected() {
                        LogX.i(TAG,"onConnected");
                        // Once connected, the device is marked verified, its info is requested,
                        // and the location observer is set up for the matching client id.
                        mControllerManager.setVerifySucc(true);
                        mControllerManager.getDeviceInfoStatus();
                        registerLocationObserver();
                    }

                    @Override
                    public void onLocalConnected() {
                        LogX.i(TAG,"onLocalConnected");
                    }

                    @Override
                    public void onConnectionFailed() {
                        LogX.e(TAG,"onConnectionFailed");
                    }

                    @Override
                    public void onDisconnected() {
                        LogX.i(TAG,"onDisconnected");
                    }
                });
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so messages run there and may touch
     * views. dispatchMessage is overridden, and the default dispatch runs before the check.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MESSAGE_SUCCESS) {
                mBeginUse.setVisibility(View.VISIBLE);
            }
        }
    };
    @Override
    public void onDataChanaged(String key, DeviceInfoPayLoad deviceInfoPayLoad) {
        LogX.i(TAG,"DCSDataObserver==>>"+key);
        // A null payload is only logged, and no bind request follows.
        if (deviceInfoPayLoad != null) {
            mMacAddress = deviceInfoPayLoad.getMac();
            LogX.i(TAG,"mMacAddress==>>"+mMacAddress);
            // If disConnect already ran, the MAC is kept only in the field and nothing is sent.
            if (mDuerDevice != null) {
                mDuerDevice.setMacAddress(mMacAddress);
                sendDeviceIdToServer(mDuerDevice);
            }
        } else {
            LogX.e(TAG,"deviceInfoPayLoad is null");
        }
    }


    //绑定完成,断开连接
    void disConnect() {
        // Called from the button, after bind success and after bind failure. It also clears the
        // shared current device. On a repeat call only the observer unregistration happens,
        // because mDuerDevice is already null.
        LogX.i(TAG,"disConnect is call");
        if (mControllerManager != null){
            mControllerManager.unregisterDeviceInfoObserver(this);
        }

        if (mDuerDevice != null) {
            mDuerDevice.disconnect();
            LogX.e(TAG,"disConnect() | isConnected :"+mDuerDevice.isConnected());
            mDuerDevice = null;
            LogX.d(TAG,"setCurrentDevice invoke . arg:null");
            SoundBoxManager.getInstance().setCurrentDevice(null);
        }
    }

    public void sendDeviceIdToServer(final DuerDevice device) {
        mStartSendTime = Calendar.getInstance().getTimeInMillis();
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whatever fields
        // were put before it.
        try {
            jsonObject.put("ip", CommonUtils.getIp());
            jsonObject.put("deviceId", mDuerDeviceId);
            jsonObject.put("thirdPartyModelId", mClientId);
            jsonObject.put("mac", mMacAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A signed POST to the configured bind URL. The response is parsed into BaseResponse
        // before onSuccess receives it.
        CommonOkHttpClient.post(CommonRequest.createSignPostRequest(
                TAG, SoundBoxConfig.getInstance().mBindDeviceUrl, jsonObject.toString()), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseResponse baseResponse = (BaseResponse) responseObj;
                mEndSendTime = Calendar.getInstance().getTimeInMillis();
                // Integer division truncates, for example 2300 ms elapsed gives a costTime of 2.
                long costTime = (mEndSendTime - mStartSendTime) / 1000;
                // Only code "0" produces a report, and any other code is only logged. Either way
                // the device is disconnected afterwards.
                if("0".equals (baseResponse.getCode())){
                    LogX.d(TAG, "bind suning server is success");
                    StaticUtils.bindErrorReport("1", String.valueOf(baseResponse.getCode()),
                            "成功",device.getClientId(),device.getDeviceId(),
                            String.valueOf(costTime), DEFAULT_TIME,"");
                }else{
                    LogX.e(TAG, "bind suning server is error: "+baseResponse.getDesc());
                }
                LogX.d(TAG, "onSuccess |");
                disConnect();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The failure object is cast to OkHttpException, and its code and message fill the
                // report.
                OkHttpException e = (OkHttpException) reasonObj;
                mEndSendTime = Calendar.getInstance().getTimeInMillis();
                long costTime = (mEndSendTime - mStartSendTime) / 1000;
                // The failure report uses the device's own client id and device id.
                StaticUtils.bindErrorReport("1", String.valueOf(e.getEcode()),e.getEmsg().toString(),
                        device.getClientId(),device.getDeviceId(),String.valueOf(costTime),
                        DEFAULT_TIME, "");
                LogX.e(TAG, "onFailure |");
                disConnect();
            }

            @Override
            public void onCommonResponse(Object responseObj) {
            }
        }, BaseResponse.class));

    }
    /**
     * Starts true and is cleared on first registration, so the location observer is registered and
     * the location set at most once per page instance.
     */
    private boolean isRegisterLocationObserver = true;
    private void registerLocationObserver() {
        if(null != mControllerManager) {
            // Location handling applies only to this one client id.
            if ("pE2FmjEYYdwLvcDeqUmIryrFZTusqYRU".equals(mClientId)) {
                if (isRegisterLocationObserver) {
                    isRegisterLocationObserver = false;
                    mControllerManager.registerLocationObserver(mLocationMessageObserver);
                    // Sends coordinates 0.0, 0.0 in the BD09LL coordinate system right after
                    // registering.
                    mControllerManager.setLocation(0.0, 0.0, LocationMessage.GeoCoordinateSystem.BD09LL);
                }
            }
        }
    }

    private void unregisterLocationObserver() {
        if(null != mControllerManager) {
            if ("pE2FmjEYYdwLvcDeqUmIryrFZTusqYRU".equals(mClientId)) {
                // Unregisters on the same client id condition, without checking whether
                // registration happened.
                mControllerManager.unregisterLocationObserver(mLocationMessageObserver);
            }
        }
    }

    /**
     * 注册定位信息的回调
     */
    private DCSDataObserver mLocationMessageObserver = new DCSDataObserver<LocationMessage>() {
        @Override
        public void onDataChanaged(String key,final LocationMessage locationMessage) {
            // Location updates are only logged by key, and the payload is unused.
            LogX.d(TAG, "----------------" + key);

        }

    };
}
