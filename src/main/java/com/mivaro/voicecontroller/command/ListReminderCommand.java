/*
 * Carries the reminders that were found, under the type "list_reminder".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import java.util.ArrayList;

/**
 * 查看日程提醒
 */
public class ListReminderCommand extends Command {

    /**
     * The list is null until it is set, and the getter returns the same list the setter was given.
     */
    private ArrayList<ReminderInfo> reminderInfos;

    public ArrayList<ReminderInfo> getReminderInfos() {
        return reminderInfos;
    }

    public void setReminderInfos(ArrayList<ReminderInfo> reminderInfos) {
        this.reminderInfos = reminderInfos;
    }

    @Override
    public String getCommandType() {
        return "list_reminder";
    }
}
