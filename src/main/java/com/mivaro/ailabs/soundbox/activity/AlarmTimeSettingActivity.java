/*
 * Lets the user pick an hour and minute on two scroll wheels and returns the choice as two-digit
 * "hour:minute" text. The starting time comes from the "oldTime" extra, split on the colon, and it
 * seeds both the wheel positions and mHour/mMinute. Each wheel's select listener then overwrites
 * the matching field. On finish, the combined text is compared with the "otherTime" extra. An
 * equal value shows a toast and keeps the screen open; anything else is returned under "newTime"
 * with RESULT_SUCCESS.
 */
package com.mivaro.ailabs.soundbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.ui.base.BaseActivity;
import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;
import com.mivaro.ailabs.soundbox.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class AlarmTimeSettingActivity extends BaseActivity {
    private static final String TAG = AlarmTimeSettingActivity.class.getSimpleName();
    /**
     * Result code set together with the newTime extra; the caller must test for this exact value.
     */
    public static final int RESULT_SUCCESS = 1025;
    private RelativeLayout mHourContainView;
    private RelativeLayout mMinuteContainView;

    private PickerView mHourPickerView;
    private PickerView mMinutePickerView;

    private List<String> mHourList;
    private List<String> mMinuteList;

    //获取上一页面传过来的上一次的值
    private String mOldHour;
    private String mOldMinute;
    //获取当前选择的值
    private String mHour;
    private String mMinute;
    /**
     * Time of another alarm, passed in as "otherTime". A new choice with exactly the same text is
     * refused.
     */
    private String mOtherTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_alarm_time_setting);

        Intent timeIntent = getIntent();
        if (timeIntent != null && timeIntent.getExtras() != null) {
            String title = timeIntent.getExtras().getString("title");
            String oldTime = timeIntent.getExtras().getString("oldTime"); // 上一次选择的时间
            mOtherTimer = timeIntent.getExtras().getString("otherTime"); // 获取到其他时间，判断是否与之冲突
            if (null != oldTime) {
                // Expects text containing a colon. For example, "07:30" gives mOldHour "07" and
                // mOldMinute "30". Text with no colon makes the [1] index throw.
                mOldHour = oldTime.split(":")[0];
                mOldMinute = oldTime.split(":")[1];
            }
            // The starting selection equals the old value (or "00" when absent), so pressing finish
            // without scrolling returns the time the wheels show.
            mHour = null != mOldHour ? mOldHour : "00";
            mMinute = null != mOldMinute ? mOldMinute : "00";
            initToolbar(true);
            setTitle(title);
        } else {
            LogX.e(TAG, "onCreate | timeIntent or extras is null.");
        }
        // The containers must be found before setTimer, which adds the wheels into them.
        mHourContainView = (RelativeLayout) findViewById(R.id.hour_container);
        mMinuteContainView = (RelativeLayout) findViewById(R.id.minute_container);
        // initTimer must run first, because setTimer hands its lists to the wheels.
        initTimer();
        setTimer();
        setRightTxtButton(R.string.app_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both parts keep the list's two-digit form, so hour 7 and minute 5 give "07:05".
                String time = mHour + ":" + mMinute;
                if (!isSame(time)) {
                    Intent timeIntent = new Intent();
                    timeIntent.putExtra("newTime", mHour + ":" + mMinute);
                    LogX.e(TAG, "setRightTxtButton onClick mHour is:" + mHour + "mMinute is:" + mMinute);
                    setResult(RESULT_SUCCESS, timeIntent);
                    finish();
                } else {
                    ToastUtil.shortToast(AlarmTimeSettingActivity.this, getString(R.string.app_alarm_clock_time_same));
                }
            }
        });
    }


    /**
     * 判断当前设置时间，是否与现有闹钟时间有重复
     */
    private boolean isSame(String time) {
        // Uses exact string equality, so "7:05" and "07:05" count as different. A missing
        // otherTime (null) never matches.
        return time.equals(mOtherTimer);
    }

    /**
     * 初始化滚轮是数据
     */
    public void initTimer() {
        mHourList = new ArrayList<String>();
        mMinuteList = new ArrayList<String>();
        // Index i holds i padded to two digits, e.g. 5 becomes "05", so a wheel position equals
        // the numeric hour or minute.
        for (int i = 0; i < 24; i++) {
            mHourList.add((i < 10 ? "0" : "") + i);
        }

        for (int i = 0; i < 60; i++) {
            mMinuteList.add((i < 10 ? "0" : "") + i);
        }
    }

    /**
     * 设置滚轮UI
     */
    public void setTimer() {
        //小时
        mHourPickerView = new PickerView(this);
        mHourContainView.addView(mHourPickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mHourPickerView.setData(mHourList);
        // The old hour's number serves directly as the wheel position, which works only because of
        // the index-equals-value layout built in initTimer.
        mHourPickerView.setSelected(CommonUtils.parseIntByString(mOldHour));
        mHourPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int position) {
                // A position outside the list is ignored, and the previous mHour stays.
                if (null != mHourList && mHourList.size() > position) {
                    mHour = mHourList.get(position);
                } else {
                    return;
                }
            }
        });
        //分钟
        mMinutePickerView = new PickerView(this);
        mMinuteContainView.addView(mMinutePickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMinutePickerView.setData(mMinuteList);
        mMinutePickerView.setSelected(CommonUtils.parseIntByString(mOldMinute));
        mMinutePickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int position) {
                // Same guard as the hour wheel: an out-of-range position keeps the previous
                // mMinute.
                if (null != mMinuteList && mMinuteList.size() > position) {
                    mMinute = mMinuteList.get(position);
                } else {
                    return;
                }

            }
        });
    }
}
