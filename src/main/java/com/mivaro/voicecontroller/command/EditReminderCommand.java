/*
 * A command with no data of its own, tagged by the type "edit_reminder".
 */
package com.mivaro.voicecontroller.command;

/**
 * 修改、删除或关闭日程提醒（交给系统日历）
 */
public class EditReminderCommand extends Command {

    @Override
    public String getCommandType() {
        return "edit_reminder";
    }
}
