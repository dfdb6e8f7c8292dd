package com.mivaro.base.login.bean;

/**
 * Answer of the captcha ticket request.
 */
public class TicketBean {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
