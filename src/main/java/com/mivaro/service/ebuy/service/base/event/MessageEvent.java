package com.mivaro.service.ebuy.service.base.event;

/**
 * News of the customer-service messages: messageType 0 when all are read, otherwise numText holds
 * the unread count to show.
 */
public class MessageEvent {

    public int messageType;
    public String numText;

    public MessageEvent(int messageType, String numText) {
        this.messageType = messageType;
        this.numText = numText;
    }
}
