/*
 * Plain bean of six strings for one event: time, id, name, type, value and extra, filled by the
 * six-argument constructor or by setters. Nothing is validated or derived; value and extra are
 * free text whose format is up to the caller. toString returns the JSON form produced by
 * JsonUtils.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.monitor.JsonUtils;

/**
 * One page performance record (page visit id, previous page, URL, time, request data).
 */
public class EventBean {
    private String time;
    private String eventId;
    private String eventName;
    private String eventType;
    private String eventValue;
    private String eventExtra;

    public EventBean() {
    }

    /**
     * Arguments follow the field order; all are strings, so a swapped pair still compiles.
     */
    public EventBean(String time, String eventId, String eventName, String eventType, String eventValue, String eventExtra) {
        this.time = time;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.eventExtra = eventExtra;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventExtra() {
        return eventExtra;
    }

    public void setEventExtra(String eventExtra) {
        this.eventExtra = eventExtra;
    }

    /**
     * Callers that log or concatenate the bean get this JSON text, not a debug form.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
