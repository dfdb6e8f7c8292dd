/*
 * Requests a ticket through the model and reports it to an observer set with the setter.
 * getTicket's callback logs the raw response, parses it with Gson into a TicketBean and passes
 * that bean to getTicketSuccess. A parse error is printed and reported as the exception text,
 * while transport errors and the no-network case are forwarded as they arrive.
 */
package com.mivaro.base.login.presenter;

import com.google.gson.Gson;
import com.mivaro.base.login.bean.TicketBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.model.GetTicketModel;
import com.mivaro.base.login.model.IGetTicketModel;
import com.mivaro.base.login.observer.IGetTicketObserver;
import com.mivaro.base.login.utils.LogX;

public class GetTicketPresenter implements IGetTicketPresenter {

    private static final String TAG = GetTicketPresenter.class.getSimpleName();
    private IGetTicketModel iGetTicketModel;
    private IGetTicketObserver iGetTicketObserver;

    public GetTicketPresenter() {
        iGetTicketModel = new GetTicketModel();
    }

    public void setIGetTicketObserver(IGetTicketObserver iGetTicketObserver) {
        this.iGetTicketObserver = iGetTicketObserver;
    }

    @Override
    public void getTicket() {
        iGetTicketModel.getTicket(new ICallBack() {
            @Override
            public void onSuccess(String response) {

                LogX.e(TAG, "response=====" + response);
                try {
                    // Gson returns null for an empty response, so getTicketSuccess can receive a
                    // null bean rather than a failure.
                    TicketBean ticketBean = new Gson().fromJson(response, TicketBean.class);
                    if (iGetTicketObserver != null) {
                        iGetTicketObserver.getTicketSuccess(ticketBean);
                    } else {
                        iGetTicketObserver.onFailure(response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (iGetTicketObserver != null) {
                        iGetTicketObserver.onFailure(e.toString());
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Transport errors are forwarded with the model's message unchanged.
                if (iGetTicketObserver != null) {
                    iGetTicketObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iGetTicketObserver != null) {
                    iGetTicketObserver.noNetWork();
                }
            }
        });
    }
}
