/*
 * Plain data holder for one unread model notice. It holds a nullable Long id, the owning login id
 * and the model name, all read and written through plain getters and setters.
 */
package com.mivaro.ailabs.soundbox.commonlib.greendao.entity;

/**
 * 未读的机型通知
 */
public class NoticeEntity {

    private Long id;
    private String loginId;
    private String modelName;


    public NoticeEntity() {
    }

    /**
     * Sets all three fields exactly as given, with no checks, so a null id stays null.
     */
    public NoticeEntity(Long id, String loginId, String modelName) {
        this.id = id;
        this.loginId = loginId;
        this.modelName = modelName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }


}
