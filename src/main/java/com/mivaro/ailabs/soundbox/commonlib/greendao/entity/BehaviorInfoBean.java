/*
 * Plain data holder with a nullable Long id and five String fields. It has a no-argument
 * constructor and a constructor that fills every field, plus a getter and setter per field.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 行为上报记录（上报成功后清除）
 */
public class BehaviorInfoBean {

    /**
     * Boxed Long, so it can be null until a value is set.
     */
    private Long id;
    private String logType;
    private String elementId;
    /**
     * Kept as a String; the class applies no date format or check.
     */
    private String logTime;
    private String userId;
    private String loginId;


    public BehaviorInfoBean() {
    }

    /**
     * Parameters are in field order, id first; a caller that passes them in another order silently
     * stores values in the wrong fields.
     */
    public BehaviorInfoBean(Long id, String logType, String elementId, String logTime, String userId, String loginId) {
        this.id = id;
        this.logType = logType;
        this.elementId = elementId;
        this.logTime = logTime;
        this.userId = userId;
        this.loginId = loginId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }


}
