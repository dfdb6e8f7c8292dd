package com.mivaro.base.login.observer;

import com.mivaro.base.login.bean.TicketBean;

/**
 * Outcome of one login request: the success result, no network, or a failure message.
 */
public interface IGetTicketObserver {

    void getTicketSuccess(TicketBean ticketBean);

    void noNetWork();

    void onFailure(String errMsg);
}
