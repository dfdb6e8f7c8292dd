/*
 * Turns a set-reminder voice command into a calendar event. While the command still needs more
 * listening, only the recommended output is shown. Otherwise the reminder's date, hour and minute
 * become one timestamp, CalendarUtils adds an event with the matching repeat mode, and the
 * returned event id decides between showing the new reminder or a failure message.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.calendar.RemindRepeat;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.SetReminderCommandExecutor;

import java.util.Calendar;
import java.util.Date;

public class HeadsetSetReminderCommandExecutor extends SetReminderCommandExecutor {
    private IUiEventFirer uiEventFirer;
    private Context context;

    public HeadsetSetReminderCommandExecutor(Context context, IUiEventFirer uiEventFirer){
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean setReminder(SetReminderCommand command, ReminderInfo reminderInfo, CommandExecuteListener listener) {
        // Stays -1 when there is no reminder info or the repeat value matches no case, which sends
        // control to the failure branch.
        long eventId = -1;
        // Mid-dialogue step: nothing is written to the calendar, and the result is true only if a
        // listener is there to be told of success.
        if (command.isNeedContinueListening()) {
            uiEventFirer.fireStringResult(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
        } else {
            if (reminderInfo != null) {
                ReminderInfo.RemindRepeat repeat = reminderInfo.getRepeat();
                String title = reminderInfo.getTitle();
                int hour = reminderInfo.getHour();
                int minute = reminderInfo.getMinute();
                Date remindDate = reminderInfo.getReminderDate();
                Calendar calendar = Calendar.getInstance();
                if (remindDate != null) {
                    calendar.setTime(remindDate);
                }
                // Hour and minute are set as the clock time on the reminder date, or on today when
                // there is no date. E.g. hour 9 and minute 30 give 09:30.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are cleared so the event starts exactly on the minute
                // rather than carrying over the current time's seconds.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Each reminder repeat value is passed as the calendar repeat value of the same
                // name; the title becomes the event title and the description is left empty.
                switch (repeat) {
                    case NONE:
                        eventId = CalendarUtils.addCalendarEvent(context, RemindRepeat.NONE, title, "", calendar.getTimeInMillis());
                        break;
                    case DAILY:
                        eventId = CalendarUtils.addCalendarEvent(context, RemindRepeat.DAILY, title, "", calendar.getTimeInMillis());
                        break;
                    case WEEKLY:
                        eventId = CalendarUtils.addCalendarEvent(context, RemindRepeat.WEEKLY, title, "", calendar.getTimeInMillis());
                        break;
                    case MONTHLY:
                        eventId = CalendarUtils.addCalendarEvent(context, RemindRepeat.MONTHLY, title, "", calendar.getTimeInMillis());
                        break;
                }
            }
            // A non-negative id means the event was stored; it is saved on the reminder as a
            // string before the reminder is sent to the UI.
            if (eventId >= 0) {
                reminderInfo.setId(String.valueOf(eventId));
                uiEventFirer.fireStringResult(command.getRecommendOutput());
                uiEventFirer.fireNewReminder(reminderInfo);

                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                }
            }else {
                // On failure the spoken output is replaced by a string resource before the
                // listener sees the command.
                command.setRecommendOutput(context.getResources().getString(R.string.remind_login_tips));
                if (listener != null) {
                    listener.onFailed(command);
                    return true;
                }
            }
            // Whether or not the event was added, this branch returns true.
            return true;
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
