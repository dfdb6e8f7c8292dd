/*
 * Turns a set-alarm command into the platform's set-alarm intent, which is started without the
 * clock screen. After that it shows the reply text and reports the new alarm through the UI event
 * firer. A command that still waits for more speech, or has no alarm yet, only shows its prompt
 * and counts as success. When a listener is given, it gets onSuccess on both of these paths; a
 * failed launch returns false and does not tell it.
 */
package com.mivaro.aiheadset.executor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ICommandExecutor;

import java.util.ArrayList;

/**
 * 设置闹钟指令执行器: hands the alarm to the clock app (without its screen). While the time is
 * still being asked for, only the prompt is shown.
 */
public class HeadsetSetAlarmCommandExecutor implements ICommandExecutor<SetAlarmCommand> {
    private final Context context;
    private final IUiEventFirer uiEventFirer;

    public HeadsetSetAlarmCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    public boolean execute(SetAlarmCommand command, @Nullable CommandExecuteListener listener) {
        AlarmInfo alarmInfo = command.getAlarmInfo();
        // Either case means there is no full time to set yet, so the turn ends with the
        // recommended prompt instead of an intent.
        if (command.isNeedContinueListening() || alarmInfo == null) {
            uiEventFirer.fireStringResult(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
            }
            return true;
        }

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, alarmInfo.getHour());
        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarmInfo.getMinute());
        // An empty or null message adds no label extra.
        if (!TextUtils.isEmpty(alarmInfo.getMessage())) {
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, alarmInfo.getMessage());
        }
        // Repeat days are Calendar.SUNDAY..SATURDAY keys, the values the clock app takes.
        SparseBooleanArray weekRepeat = alarmInfo.getWeekRepeat();
        if (weekRepeat != null && weekRepeat.size() > 0) {
            // Only days whose value is true are passed: the map {1=true, 2=false, 7=true} gives
            // [1, 7]. A null or empty map adds no days extra.
            ArrayList<Integer> days = new ArrayList<>();
            for (int i = 0; i < weekRepeat.size(); i++) {
                if (weekRepeat.valueAt(i)) {
                    days.add(weekRepeat.keyAt(i));
                }
            }
            intent.putExtra(AlarmClock.EXTRA_DAYS, days);
        }
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.warn("Set alarm failed: " + e.getMessage());
            return false;
        }

        // The UI is updated only after the intent was handed over.
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireNewAlarm(alarmInfo);
        if (listener != null) {
            listener.onSuccess(command);
        }
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
