package com.mivaro.statistics.beans;

import org.json.JSONObject;
import com.mivaro.statistics.monitor.JsonUtils;

/**
 * One Ajax request a web page reported (its timing and status as JSON in data).
 */
public class AjaxDataEntry {
    private String time;
    private String domainName;
    private String visitSession;
    private String sourceTag;
    private String data;

    public AjaxDataEntry() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getVisitSession() {
        return visitSession;
    }

    public void setVisitSession(String visitSession) {
        this.visitSession = visitSession;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /** The request's HTTP status from its data ("status"), "" when the data has none. */
    public String getHttpStatusCode() {
        try {
            return new JSONObject(data).optString("status");
        } catch (Exception e) {
            return "";
        }
    }
}
