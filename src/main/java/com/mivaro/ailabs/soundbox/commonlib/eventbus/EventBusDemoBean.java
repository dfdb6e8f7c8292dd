/*
 * An example event with an id and a message, both set through setters only.
 */
package com.mivaro.ailabs.soundbox.commonlib.eventbus;

/**
 * EventBus 示例事件
 */
public class EventBusDemoBean {
    private String id;
    private String message;

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
