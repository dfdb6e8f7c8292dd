/*
 * Contract for requesting a verification ticket through a callback.
 */
package com.mivaro.base.login.model;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;

public interface IGetTicketModel {
    void getTicket(ICallBack cb);
}
