/*
 * Holds one business record as ten string fields, plus helpers applied before it is used:
 * isMissingRequired tests code, name and type, checkLength trims every field except time, and
 * equals and hashCode make code, name and type its identity, so two records differing only in
 * detail or extra count as equal in hash-based collections. Setters never trim, so checkLength
 * only takes effect when called. toJson and toString both go through JsonUtils; toLogString gives
 * a short line.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.monitor.JsonUtils;

import org.json.JSONObject;

/**
 * One business record of the host app (a transaction's outcome): code, name and type are
 * required; each field is cut to 2000 characters.
 */
public class BusiExceptionBean {
    /**
     * Upper bound in characters: a 2500-character field is cut to its first 2000.
     */
    private static final int MAX_LENGTH = 2000;

    private String time;
    private String bizCode;
    private String bizName;
    private String bizType;
    private String bizAction;
    private String bizCategory;
    private String bizDetail;
    private String bizLevel;
    private String bizSource;
    private String bizExtra;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizAction() {
        return bizAction;
    }

    public void setBizAction(String bizAction) {
        this.bizAction = bizAction;
    }

    public String getBizCategory() {
        return bizCategory;
    }

    public void setBizCategory(String bizCategory) {
        this.bizCategory = bizCategory;
    }

    public String getBizDetail() {
        return bizDetail;
    }

    public void setBizDetail(String bizDetail) {
        this.bizDetail = bizDetail;
    }

    public String getBizLevel() {
        return bizLevel;
    }

    public void setBizLevel(String bizLevel) {
        this.bizLevel = bizLevel;
    }

    public String getBizSource() {
        return bizSource;
    }

    public void setBizSource(String bizSource) {
        this.bizSource = bizSource;
    }

    public String getBizExtra() {
        return bizExtra;
    }

    public void setBizExtra(String bizExtra) {
        this.bizExtra = bizExtra;
    }

    /**
     * Empty counts as missing as well as null; the other seven fields may be empty.
     */
    public boolean isMissingRequired() {
        return TextUtils.isEmpty(bizCode) || TextUtils.isEmpty(bizName) || TextUtils.isEmpty(bizType);
    }

    /**
     * Null and short strings come back unchanged, so a null field stays null rather than turning
     * empty.
     */
    private static String cut(String s) {
        return s != null && s.length() > MAX_LENGTH ? s.substring(0, MAX_LENGTH) : s;
    }

    /**
     * Cuts in place and skips time; a value set after this call can exceed the limit again.
     */
    public void checkLength() {
        bizCode = cut(bizCode);
        bizName = cut(bizName);
        bizType = cut(bizType);
        bizAction = cut(bizAction);
        bizCategory = cut(bizCategory);
        bizDetail = cut(bizDetail);
        bizLevel = cut(bizLevel);
        bizSource = cut(bizSource);
        bizExtra = cut(bizExtra);
    }

    /**
     * Round-trips through the JsonUtils text; if that text fails to parse, an empty object is
     * returned instead of an exception.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(JsonUtils.toJson(this));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Only code, name, type and level; a null field prints as the word null.
     */
    public String toLogString() {
        return "bizCode:" + bizCode + ",bizName:" + bizName + ",bizType:" + bizType + ",bizLevel:" + bizLevel;
    }

    /** The same record is the same code, name and type. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof BusiExceptionBean)) {
            return false;
        }
        BusiExceptionBean b = (BusiExceptionBean) o;
        return TextUtils.equals(bizCode, b.bizCode) && TextUtils.equals(bizName, b.bizName)
                && TextUtils.equals(bizType, b.bizType);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals; a null field hashes like the text "null",
        // yet TextUtils.equals still tells null and "null" apart.
        return (bizCode + "|" + bizName + "|" + bizType).hashCode();
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
