// Stand-in for the speaker's alarm list render payload.
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderAlarmListPayload extends RenderPayload {
    private List<Alarm> alarms;

    public RenderAlarmListPayload(List<Alarm> alarms) {
        super(RenderType.REDNER_ALARM_LIST, null);
        this.alarms = alarms;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public static class Alarm {
        private String token;
        private String scheduledTime;
        private String formattedDate;
        private String formattedTime;
        private String message;

        public Alarm(String token, String scheduledTime, String formattedDate, String formattedTime, String message) {
            this.token = token;
            this.scheduledTime = scheduledTime;
            this.formattedDate = formattedDate;
            this.formattedTime = formattedTime;
            this.message = message;
        }

        public String getToken() {
            return token;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getFormattedDate() {
            return formattedDate;
        }

        public String getFormattedTime() {
            return formattedTime;
        }

        public String getMessage() {
            return message;
        }
    }
}
