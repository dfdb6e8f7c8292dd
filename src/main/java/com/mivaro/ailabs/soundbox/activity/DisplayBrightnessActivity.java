/*
 * Lets the user set the alarm clock screen brightness and a night-mode switch with begin and end
 * times on the current sound box device. It does this as a third-party observer of the device's
 * ControllerManager. onCreate registers the observer, sends a GetScreenLight request and shows
 * loading. The device's reply arrives in onDataChanaged, which copies brightness, mode and times
 * into the fields and redraws through showBrightNightModeTimeView, which hides loading. User edits
 * (slider release, toggle tap, time picker result) go out as SetScreenLight requests stamped with
 * the send time, so a reply to an older request cannot overwrite brightness; onDestroy unregisters
 * the observer.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.app.SoundBoxManager;
import com.mivaro.ailabs.soundbox.commonlib.behaviorreport.StaticUtils;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.SharedPreferencesUtils;
import com.mivaro.ailabs.soundbox.util.HomeLogicUtil;
import com.mivaro.ailabs.soundbox.util.SocketJsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 闹钟屏幕亮度及夜间模式设置页面
 *
 */
public class DisplayBrightnessActivity extends BaseActivity implements View.OnClickListener, DCSDataObserver<String> {

    private static final String TAG = DisplayBrightnessActivity.class.getSimpleName();

    /**
     * Night-mode window used until the device reports its own, and again whenever it reports an
     * empty begin or end time.
     */
    private static final String BEGIN_TIME_DEFAULT = "22:00";
    private static final String END_TIME_DEFAULT = "06:00";

    /**
     * Preference keys under which saveBrightNightModeTime stores the last brightness, mode and
     * window.
     */
    private static final String SP_LIGHT = "sp_light";
    private static final String SP_MODEL = "sp_model";
    private static final String SP_START_NIGHT_MODEL = "sp_start_night_model";
    private static final String SP_END_NIGHT_MODEL = "sp_end_night_model";
    /**
     * Values of the nightswitch field sent to and read from the device; the toggle shows checked
     * for MODEL_NIGHT.
     */
    private static final Integer MODEL_DAY = 0;
    private static final Integer MODEL_NIGHT = 1;
    /**
     * Upper bound of the brightness slider, so the lightvalue sent to the device ranges from 0 to
     * 255.
     */
    private static final Integer MAX_PROGRESS = 255;
    /**
     * Request codes for the time picker, matched in onActivityResult to tell the begin time from
     * the end time.
     */
    private static final int ALARM_BEGIN_TIME_RESULT = 1024;
    private static final int ALARM_END_TIME_RESULT = 2048;
    private SeekBar mAlarmBrightSeekBar;
    private LinearLayout mAlarmNightSetTimeLayout;
    private TextView mAlarmNightTimeBeginTextView;
    private TextView mAlarmNightTimeEndTextView;
    private ToggleButton mAlarmNightModeTogBtn;


    /**
     * Last brightness accepted from the slider or from the device; sent as lightvalue in every
     * SetScreenLight request.
     */
    private int mScreenBrightProgress = 0;
    //夜间模式 0：白天  1：晚上
    private int mMode = MODEL_DAY;
    //开始时间
    private String mInitBeginTime = BEGIN_TIME_DEFAULT;
    //结束时间
    private String mInitEndTime = END_TIME_DEFAULT;

    /**
     * Milliseconds of the most recent SetScreenLight request; isValidTimeStamp compares reply
     * stamps against it.
     */
    private long mSendTimeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_soundbox_manage_display_brightness);
        initToolbar(true);
        setTitle(getString(R.string.app_alarm_clock_light_mode));

        ControllerManager manager;
        // With no current device, mControllerManager stays null and every request below is
        // skipped, so no reply ever arrives.
        DuerDevice duerDevice = SoundBoxManager.getInstance().getCurrentDuerDevice();
        if (duerDevice != null) {
            manager = duerDevice.getControllerManager();
            mControllerManager = manager;
            if (manager != null) {
                manager.registerThirdPartyObserver(this);
            }
        }
        mAlarmBrightSeekBar = (SeekBar) findViewById(R.id.alarm_bright_seek_bar);
        mAlarmBrightSeekBar.setMax(MAX_PROGRESS);
        mAlarmNightSetTimeLayout = (LinearLayout) findViewById(R.id.alarm_night_set_time);
        mAlarmNightTimeBeginTextView = (TextView) findViewById(R.id.alarm_time_begin);
        mAlarmNightTimeEndTextView = (TextView) findViewById(R.id.alarm_time_end);

        RelativeLayout mAlarmWallpaperSetTimeLayout= findViewById(R.id.alarm_wallpaper_set);
        // The wallpaper row is shown only for devices that HomeLogicUtil selects by the current
        // MAC address.
        boolean isSetModel = HomeLogicUtil.getInstance().isShowSpecialClockModel(SoundBoxManager.getInstance().getCurrentMacAddress());
        if (!isSetModel){
            mAlarmWallpaperSetTimeLayout.setVisibility(View.GONE);
        }else{
            mAlarmWallpaperSetTimeLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout alarmBeginTimeLayout = (RelativeLayout) findViewById(R.id.rl_alarm_begin_time);
        RelativeLayout mAlarmEndTimeLayout = (RelativeLayout) findViewById(R.id.rl_alarm_end_time);

        alarmBeginTimeLayout.setOnClickListener(this);
        mAlarmEndTimeLayout.setOnClickListener(this);

        mAlarmNightModeTogBtn = (ToggleButton) findViewById(R.id.alarm_night_mode);


        // Listeners are attached before the first request is sent; loading stays up until a reply
        // reaches showBrightNightModeTimeView.
        setSeekBarListeners();
        setToggleButtonListeners();
        getBrightNightModeTime();
        showLoading();
    }

    /**
     * The listener keeps the latest progress and whether the user caused it, and acts only when
     * the finger lifts, so a drag sends one SetScreenLight request instead of one per step.
     */
    private void setSeekBarListeners() {
        mAlarmBrightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progress;
            private boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogX.d(TAG, "onProgressChanged" + " | " + " progress:" + progress);
                // Progress set by code arrives with fromUser false, and such a value is not sent
                // back to the device.
                if(fromUser){
                    mScreenBrightProgress = progress;
                    updateDevice();
                    saveBrightNightModeTime();
                }


            }
        });
    }

    /**
     * Asks the device for the opposite of the shown state: a checked (night) toggle sends
     * MODEL_DAY, an unchecked one MODEL_NIGHT, with the current window and brightness. Neither the
     * button nor mMode changes here; both follow the device reply.
     */
    private void updateToggleButton(boolean isTouch) {
        boolean isChecked = mAlarmNightModeTogBtn.isChecked();
        if(isTouch || isChecked){
            int newMode = isChecked ? MODEL_DAY : MODEL_NIGHT;
            updateDevice(newMode,mInitBeginTime,mInitEndTime,mScreenBrightProgress);
            showLoading();
        }
        // Reported only when the user taps to turn night mode on.
        if(isTouch && !isChecked){
            StaticUtils.setElementNo("002001001001");
        }
    }

    private void setToggleButtonListeners() {
        mAlarmNightModeTogBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                 // Consuming ACTION_UP keeps the ToggleButton from toggling itself on click, so
                 // the tap only sends the request; other actions pass through.
                 if (event.getAction() == MotionEvent.ACTION_UP) {
                     updateToggleButton(true);
                    return true;
                } else {
                    return false;
                }
            }
        });

        mAlarmNightModeTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }


    /**
     * Stores the four current values after each user change, right after the request is sent and
     * before any reply.
     */
    private void saveBrightNightModeTime(){
        SharedPreferencesUtils.setParam(this, SP_LIGHT, mScreenBrightProgress);
        SharedPreferencesUtils.setParam(this, SP_MODEL, mMode);
        SharedPreferencesUtils.setParam(this, SP_START_NIGHT_MODEL, mInitBeginTime);
        SharedPreferencesUtils.setParam(this, SP_END_NIGHT_MODEL, mInitEndTime);
    }


    /**
     * Pushes device state into the views. The time row is visible only in night mode, and the
     * loading shown by onCreate or a toggle tap is hidden at the end.
     */
    public void showBrightNightModeTimeView(final int screenBrightProgress, final int mode, final String beginTime, final String endTime) {
        LogX.d(TAG, "initBrightNightModeTimeView" + " | " + "screenBrightProgress:" + screenBrightProgress + ",mode:" + mode + ",beginTime:" + beginTime + ",endTime:" + endTime);
        mAlarmBrightSeekBar.setProgress(screenBrightProgress);

        if(MODEL_NIGHT == mode){
            mAlarmNightModeTogBtn.setChecked(true);
            mAlarmNightSetTimeLayout.setVisibility(View.VISIBLE);
        }else{
            mAlarmNightModeTogBtn.setChecked(false);
            mAlarmNightSetTimeLayout.setVisibility(View.GONE);
        }
        mAlarmNightTimeBeginTextView.setText(beginTime);
        mAlarmNightTimeEndTextView.setText(endTime);

        hideLoading();
    }



    /**
     * Sends a GetScreenLight query carrying only its type; the answer comes back to onDataChanaged
     * under the GetScreenLight path.
     */
    public void getBrightNightModeTime() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "GetScreenLight");
        String req = SocketJsonUtils.generateJsonReq("dlp.thirdparty","GetScreenLight",params);
        if (null != mControllerManager) {
            mControllerManager.sendDataByThirdParty(req);
            LogX.d(TAG, "getBrightNightModeTime is: " + req);
        }
    }



    /**
     * Sends all current field values, so a caller assigns the changed field first.
     */
    private void updateDevice(){
        updateDevice(mMode,mInitBeginTime,mInitEndTime,mScreenBrightProgress);
    }

    /**
     * Builds a SetScreenLight request and stores its timestamp first. Example: releases at 1000
     * and 1300 ms leave mSendTimeStamp at 1300, so a reply stamped 1000 keeps its brightness out.
     */
    private void updateDevice(int mode,String beginTime,String endTime,int screenBrightProgress){
        mSendTimeStamp = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "SetScreenLight");
        params.put("lightvalue", screenBrightProgress);
        params.put("nightswitch", mode);
        params.put("start", beginTime);
        params.put("end", endTime);
        params.put("timestamp", String.valueOf(mSendTimeStamp));
        String req = SocketJsonUtils.generateJsonReq("dlp.thirdparty","SetScreenLight",params);
        if (null != mControllerManager) {
            mControllerManager.sendDataByThirdParty(req);
            LogX.d(TAG, "setNightModeBeginEndTime is: " + req);
        }
    }


    /**
     * Set in onCreate from the current device; null when there is none.
     */
    private ControllerManager mControllerManager;

    /**
     * Intent extra keys shared with the time picker: TITLE, OLD_TIME and OTHER_TIME go out, and
     * NEW_TIME comes back.
     */
    interface TimeWheelArgs {
        String TITLE = "title";
        String OLD_TIME = "oldTime";
        String OTHER_TIME = "otherTime";
        String NEW_TIME = "newTime";
    }

    @Override
    public void onClick(View v) {
        // Each row opens the time picker with its own label, the time currently displayed and the
        // opposite end of the window. Its request code tells onActivityResult which end to update.
        switch (v.getId()) {
            case R.id.rl_alarm_begin_time: {
                Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
                intent.putExtra(TimeWheelArgs.TITLE, "开始");
                intent.putExtra(TimeWheelArgs.OLD_TIME, mAlarmNightTimeBeginTextView.getText().toString());
                intent.putExtra(TimeWheelArgs.OTHER_TIME, mInitEndTime);
                startActivityForResult(intent, ALARM_BEGIN_TIME_RESULT);
            }
            break;
            case R.id.rl_alarm_end_time: {
                Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
                intent.putExtra(TimeWheelArgs.TITLE, "结束");
                intent.putExtra(TimeWheelArgs.OLD_TIME, mAlarmNightTimeEndTextView.getText().toString());
                intent.putExtra(TimeWheelArgs.OTHER_TIME, mInitBeginTime);
                startActivityForResult(intent, ALARM_END_TIME_RESULT);
            }
            break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1025 carries a chosen time; any other code leaves everything unchanged.
        switch (requestCode) {
            case ALARM_BEGIN_TIME_RESULT:
                // 时间选择页确认返回的结果码
                if (resultCode != 1025) {
                    return;
                }
                Bundle b = data.getExtras(); //data为B中回传的Intent
                if (b != null) {
                    String result = b.getString(TimeWheelArgs.NEW_TIME);
                    mAlarmNightTimeBeginTextView.setText(result);
                    // The field is assigned before updateDevice so the new begin time is what gets
                    // sent and saved.
                    mInitBeginTime = result;
                    LogX.d(TAG, "onActivityResult ALARM_BEGIN_TIME_RESULT beginTime is: " + result);
                    updateDevice();
                    saveBrightNightModeTime();
                    StaticUtils.setElementNo("002001001002");
                }
                break;
            case ALARM_END_TIME_RESULT:

                if (resultCode != 1025) {
                    return;
                }
                Bundle b2 = data.getExtras(); //data为B中回传的Intent
                if (b2 != null) {
                    String result = b2.getString(TimeWheelArgs.NEW_TIME);
                    mAlarmNightTimeEndTextView.setText(result);
                    LogX.d(TAG, "onActivityResult ALARM_END_TIME_RESULT endTime is: " + result);
                    // The field is assigned before updateDevice so the new end time is what gets
                    // sent and saved.
                    mInitEndTime = result;
                    updateDevice();
                    saveBrightNightModeTime();
                    StaticUtils.setElementNo("002001001002");
                }
                break;
        }
    }

    /**
     * True when the reply's stamp is at least the last send time. An empty or non-numeric stamp
     * fails to parse and yields false. A stamp of 999 against a send at 1000 yields false, while
     * 1000 or later passes.
     */
    private boolean isValidTimeStamp(String receiveTimeStr) {
        boolean isValid = false;
        long receiveTime = -1;
        try {
            receiveTime = Long.parseLong(receiveTimeStr);

            if(receiveTime >= mSendTimeStamp){
                isValid = true;
            }

        } catch (NumberFormatException exception) {
            LogX.e(TAG, "isValidTimeStamp | long format error receiveTime:" + receiveTime);

        }
        return isValid;

    }

    @Override
    public void onDataChanaged(String path, String data) {
        LogX.e(TAG, "onDataChanaged | event:" + path + ",eventJson:" + data);
        // Defaults apply only when the matching key is missing; each value is stored into its
        // field as it is read.
        int newScreenBrightProgress = 0;
        int newMode = MODEL_DAY;
        String newBeginTime = BEGIN_TIME_DEFAULT;
        String newEndTime = END_TIME_DEFAULT;
        try {
            JSONObject dataObj = new JSONObject(data);

            // A SetScreenLight reply carries the new values under new_ keys. Brightness is taken
            // only if the reply is for the latest request, while mode and window are always taken.
            if ("SetScreenLight".equals(path)) {
                if(isValidTimeStamp(dataObj.optString("timestamp"))){
                    newScreenBrightProgress = CommonUtils.parseIntByString(dataObj.optString("new_lightvalue"));
                    mScreenBrightProgress = newScreenBrightProgress;
                }
                newMode = dataObj.optInt("new_nightswitch", MODEL_DAY);
                mMode = newMode;
                newBeginTime = dataObj.optString("new_start", BEGIN_TIME_DEFAULT);
                mInitBeginTime = newBeginTime;
                newEndTime = dataObj.optString("new_end", END_TIME_DEFAULT);
                mInitEndTime = newEndTime;


            } else if ("GetScreenLight".equals(path)) {
                // A GetScreenLight reply is taken in full, with no timestamp check.
                newScreenBrightProgress = CommonUtils.parseIntByString(dataObj.optString("lightvalue"));
                mScreenBrightProgress = newScreenBrightProgress;
                newMode = dataObj.optInt("nightswitch", MODEL_DAY);
                mMode = newMode;
                newBeginTime = dataObj.optString("start", BEGIN_TIME_DEFAULT);
                mInitBeginTime = newBeginTime;
                newEndTime = dataObj.optString("end", END_TIME_DEFAULT);
                mInitEndTime = newEndTime;
            }
            // optString returns an empty string for a key that is present but empty, so empty
            // times are replaced here too.
            if(TextUtils.isEmpty(mInitBeginTime)){
                mInitBeginTime = BEGIN_TIME_DEFAULT;
            }

            if(TextUtils.isEmpty(mInitEndTime)){
                mInitEndTime = END_TIME_DEFAULT;
            }
            // Runs for any path, even one matching neither branch, redrawing from the current
            // fields.
            showBrightNightModeTimeView(mScreenBrightProgress, mMode, mInitBeginTime, mInitEndTime);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops the manager from delivering replies to this page once it is
        // destroyed.
        if (mControllerManager != null) {
            mControllerManager.unregisterThirdPartyObserver(this);
        }
        super.onDestroy();
    }


    /**
     * Opens the wallpaper screen; its single View parameter is the form a layout onClick handler
     * takes.
     */
    public void setScreenImg(View v){
        Intent mInten = new Intent(this,WallpaperSetActivity.class);
        startActivity(mInten);
    }


}
