// Stand-in for the speaker's alert event (an alarm or timer was set, deleted, started or stopped).
package com.baidu.duer.smartmate.proxy.bean;

public class AlertMessage {
    private String token;
    private String type;
    private String scheduledTime;

    public AlertMessage(String token, String type, String scheduledTime) {
        this.token = token;
        this.type = type;
        this.scheduledTime = scheduledTime;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }
}
