/*
 * Gathers the timing marks of one module load in a mutable bean. Callers set the http, json and
 * view spans and the numbered marks as loading goes on, then ask getErrorMessage or isValid
 * whether the record can be used. Lookups build a key bean from an id or name and rely on equals,
 * which matches on either field, with hashCode kept constant to agree with it.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * The loading times of one module (page part): its HTTP request, JSON parsing and view, and the
 * marks (time1..time9) set while it loads. It is found again by its id or its name.
 */
public class ModuleTimeBean {
    private String moduleName;
    private String requestUrl;
    private String time;
    private String moduleId;
    private long httpStart;
    private long httpEnd;
    private long jsonStart;
    private long jsonEnd;
    private long viewStart;
    private long viewEnd;
    /**
     * Both String setters map null to "" and the fields start as "", so getTime1 and getTime2 do
     * not return null.
     */
    private String time1 = "";
    private String time2 = "";
    /**
     * Marks time3 to time9 default to 0, which getErrorMessage treats as not set.
     */
    private long time3;
    private long time4;
    private long time5;
    private long time6;
    private long time7;
    private long time8;
    private long time9;

    /** A key to look a module up by: its id or its name. */
    public ModuleTimeBean(String idOrName) {
        // Putting the same text in both fields lets this key equal any bean whose id or name is
        // that text; for example, new ModuleTimeBean("home") equals a bean with id "m1" and name
        // "home".
        this.moduleId = idOrName;
        this.moduleName = idOrName;
    }

    public ModuleTimeBean(String moduleName, String requestUrl, String time, String moduleId) {
        this.moduleName = moduleName;
        this.requestUrl = requestUrl;
        this.time = time;
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getTime() {
        return time;
    }

    public String getModuleId() {
        return moduleId;
    }

    public long getHttpStart() {
        return httpStart;
    }

    public void setHttpStart(long httpStart) {
        this.httpStart = httpStart;
    }

    public long getHttpEnd() {
        return httpEnd;
    }

    public void setHttpEnd(long httpEnd) {
        this.httpEnd = httpEnd;
    }

    public long getJsonStart() {
        return jsonStart;
    }

    public void setJsonStart(long jsonStart) {
        this.jsonStart = jsonStart;
    }

    public long getJsonEnd() {
        return jsonEnd;
    }

    public void setJsonEnd(long jsonEnd) {
        this.jsonEnd = jsonEnd;
    }

    public long getViewStart() {
        return viewStart;
    }

    public void setViewStart(long viewStart) {
        this.viewStart = viewStart;
    }

    public long getViewEnd() {
        return viewEnd;
    }

    public void setViewEnd(long viewEnd) {
        this.viewEnd = viewEnd;
    }

    public String getTime1() {
        return time1;
    }

    /** time1 and time2 hold a time, or (at the view start) the app's memory figures. */
    public void setTime1(long time1) {
        this.time1 = String.valueOf(time1);
    }

    public void setTime1(String time1) {
        this.time1 = time1 == null ? "" : time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(long time2) {
        this.time2 = String.valueOf(time2);
    }

    public void setTime2(String time2) {
        this.time2 = time2 == null ? "" : time2;
    }

    public long getTime3() {
        return time3;
    }

    public void setTime3(long time3) {
        this.time3 = time3;
    }

    public long getTime4() {
        return time4;
    }

    public void setTime4(long time4) {
        this.time4 = time4;
    }

    public long getTime5() {
        return time5;
    }

    public void setTime5(long time5) {
        this.time5 = time5;
    }

    public long getTime6() {
        return time6;
    }

    public void setTime6(long time6) {
        this.time6 = time6;
    }

    public long getTime7() {
        return time7;
    }

    public void setTime7(long time7) {
        this.time7 = time7;
    }

    public long getTime8() {
        return time8;
    }

    public void setTime8(long time8) {
        this.time8 = time8;
    }

    public long getTime9() {
        return time9;
    }

    public void setTime9(long time9) {
        this.time9 = time9;
    }

    /** What is wrong with the times, "" when nothing is. */
    public String getErrorMessage() {
        // Checks run in order and the first failure is returned, so a bean with no name reports
        // only that, even if its times are also bad.
        if (TextUtils.isEmpty(moduleName)) {
            return "module name is empty";
        }
        // time7 is the only mark that must be set, and a value of 0 or below counts as missing.
        if (time7 <= 0) {
            return "module end time is missing";
        }
        // Compared only when both marks are positive; for example, time5 = 100 and time6 = 90
        // gives this message, while time6 = 0 skips the check.
        if (time5 > 0 && time6 > 0 && time6 < time5) {
            return "view end is before view start";
        }
        if (time8 > 0 && time9 > 0 && time9 < time8) {
            return "jsonToBean end is before its start";
        }
        return "";
    }

    public boolean isValid() {
        return getErrorMessage().length() == 0;
    }

    public String toLogString() {
        // Covers the http, json and view spans only, not the numbered marks.
        return "moduleId:" + moduleId + ",moduleName:" + moduleName + ",http:" + httpStart + "-" + httpEnd
                + ",json:" + jsonStart + "-" + jsonEnd + ",view:" + viewStart + "-" + viewEnd;
    }

    /** Two beans are the same module when their ids or their names match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ModuleTimeBean)) {
            return false;
        }
        ModuleTimeBean other = (ModuleTimeBean) o;
        // A match on either the id or the name is enough, so beans with different ids but the same
        // name are equal; a null field on this side never matches.
        return (moduleId != null && moduleId.equals(other.moduleId))
                || (moduleName != null && moduleName.equals(other.moduleName));
    }

    @Override
    public int hashCode() {
        // Equals can join beans that share only a name or only an id, so no hash of those fields
        // would agree for every equal pair. A constant keeps hashed collections consistent with
        // equals, but every bean lands in one bucket.
        return 0;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
