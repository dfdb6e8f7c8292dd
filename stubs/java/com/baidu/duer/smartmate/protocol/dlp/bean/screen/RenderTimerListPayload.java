// Stand-in for the speaker's timer list render payload.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderTimerListPayload extends RenderPayload {
    private List<Timer> timers;

    public RenderTimerListPayload(List<Timer> timers) {
        super(RenderType.RENDER_TIMER_LIST, null);
        this.timers = timers;
    }

    public List<Timer> getTimers() {
        return timers;
    }

    public static class Timer {
        private String token;
        /** ISO 8601, e.g. 2024-05-01T08:30:00Z. */
        private String scheduledTime;
        private String message;
        private transient long scheduledTimeInMillisecond;

        public Timer(String token, String scheduledTime, String message) {
            this.token = token;
            this.scheduledTime = scheduledTime;
            this.message = message;
        }

        public String getToken() {
            return token;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getMessage() {
            return message;
        }

        public long getScheduledTimeInMillisecond() {
            return scheduledTimeInMillisecond;
        }

        public void setScheduledTimeInMillisecond(long scheduledTimeInMillisecond) {
            this.scheduledTimeInMillisecond = scheduledTimeInMillisecond;
        }
    }
}
