// Stand-in for the push SDK (com.yxpush.lib): registers a device token and reports device info to the push service at the cloud setting.
package com.yxpush.lib.bean;

/**
 * A push message: what tapping it does (actionType 0 open the app, 1 open a page named by action,
 * 2 open the URL in action) and its parameter.
 */
public class YxMessage {

    private String title;
    private String content;
    private String action;
    private String actionType;
    private String actionParam;

    public YxMessage(String title, String content, String action, String actionType, String actionParam) {
        this.title = title;
        this.content = content;
        this.action = action;
        this.actionType = actionType;
        this.actionParam = actionParam;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    @Override
    public String toString() {
        return "YxMessage{title=" + title + ", content=" + content + ", action=" + action
                + ", actionType=" + actionType + ", actionParam=" + actionParam + "}";
    }
}
