/*
 * Declares one method that starts the ticket request, taking no arguments.
 */
package com.mivaro.base.login.presenter;

public interface IGetTicketPresenter {

    void getTicket();
}
