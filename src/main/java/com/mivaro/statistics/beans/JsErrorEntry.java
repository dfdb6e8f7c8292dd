/*
 * Carries one JavaScript error report as plain strings. It is built either in one step through the
 * nine-argument constructor or field by field through setters, and toString renders it as JSON
 * through JsonUtils. Even the time is held as text, so no parsing or checking happens here.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * A JavaScript error a web page reported.
 */
public class JsErrorEntry {
    /**
     * Kept as a string as reported, not converted to a number.
     */
    private String time;
    private String domainName;
    private String visitSession;
    private String sourceTag;
    private String errorMsg;
    private String js;
    private String code;
    private String type;
    private String curPath;

    /**
     * Leaves every field null until the setters fill it.
     */
    public JsErrorEntry() {
    }

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments; callers must
     * pass them in field order, with time first and curPath last.
     */
    public JsErrorEntry(String time, String domainName, String visitSession, String sourceTag, String errorMsg, String js, String code, String type, String curPath) {
        this.time = time;
        this.domainName = domainName;
        this.visitSession = visitSession;
        this.sourceTag = sourceTag;
        this.errorMsg = errorMsg;
        this.js = js;
        this.code = code;
        this.type = type;
        this.curPath = curPath;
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

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurPath() {
        return curPath;
    }

    public void setCurPath(String curPath) {
        this.curPath = curPath;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
