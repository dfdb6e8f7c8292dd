/*
 * Carries the reminder to create, under the type "set_reminder".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ReminderInfo;

/**
 * 设置日程提醒
 */
public class SetReminderCommand extends Command {

    /**
     * The reminder is null until it is set. SetReminderCommandExecutor passes it on unchanged.
     */
    private ReminderInfo reminderInfo;

    public ReminderInfo getReminderInfo() {
        return reminderInfo;
    }

    public void setReminderInfo(ReminderInfo reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    @Override
    public String getCommandType() {
        return "set_reminder";
    }
}
