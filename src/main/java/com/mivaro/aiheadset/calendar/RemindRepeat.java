package com.mivaro.aiheadset.calendar;

/**
 * How a reminder repeats, with the calendar recurrence rule it stands for.
 */
public enum RemindRepeat {
    NONE(null),
    DAILY("FREQ=DAILY"),
    WEEKLY("FREQ=WEEKLY"),
    MONTHLY("FREQ=MONTHLY");

    private final String rrule;

    RemindRepeat(String rrule) {
        this.rrule = rrule;
    }

    public String getRrule() {
        return rrule;
    }
}
