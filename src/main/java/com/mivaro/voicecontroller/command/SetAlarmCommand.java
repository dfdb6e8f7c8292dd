/*
 * Carries the alarm to set, under the type "set_alarm".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.AlarmInfo;

/**
 * 设置闹钟（没有时间时等待继续说）
 */
public class SetAlarmCommand extends Command {

    /**
     * The alarm is null until it is set.
     */
    private AlarmInfo alarmInfo;

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    @Override
    public String getCommandType() {
        return "set_alarm";
    }
}
