package com.mivaro.statistics.beans;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An error of a mini program the host app runs: its type (BIZ_ERR or SYS_ERR), where it happened
 * and its message. Each field is cut to 2000 characters.
 */
public class MiniProgramErr {
    public static final String BIZ_ERR = "1";
    public static final String SYS_ERR = "0";
    private static final int MAX_LENGTH = 2000;

    private String errorType;
    private String appId;
    private String page;
    private String errorMessage;

    public MiniProgramErr(String errorType, String appId, String page, String errorMessage) {
        this.errorType = errorType;
        this.appId = appId;
        this.page = page;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(errorType) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(errorMessage);
    }

    public void checkLength() {
        if (errorMessage != null && errorMessage.length() > MAX_LENGTH) {
            errorMessage = errorMessage.substring(0, MAX_LENGTH);
        }
        if (page != null && page.length() > MAX_LENGTH) {
            page = page.substring(0, MAX_LENGTH);
        }
    }

    public JSONObject getJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("errType", errorType);
            o.put("appId", appId);
            o.put("page", page == null ? "" : page);
            o.put("errMsg", errorMessage);
        } catch (Exception e) {
            // all values are strings
        }
        return o;
    }

    public String toString2() {
        return getJson().toString();
    }

    /** The list holds the errors as JSON: the same error is the same JSON. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof JSONObject) {
            return o.toString().equals(toString2());
        }
        return o instanceof MiniProgramErr && ((MiniProgramErr) o).toString2().equals(toString2());
    }

    @Override
    public int hashCode() {
        return toString2().hashCode();
    }
}
