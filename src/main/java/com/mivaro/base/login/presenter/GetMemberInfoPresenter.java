/*
 * Requests the current member's information through the model and reports the outcome to an
 * observer set with the setter. getMemberInfo takes no arguments; the model's callback parses the
 * reply as JSON and forwards the raw reply string to getMemberInfoSuccess or onFailure. Transport
 * errors and the no-network case are forwarded as they arrive.
 */
package com.mivaro.base.login.presenter;

import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.model.GetMemberInfoModel;
import com.mivaro.base.login.model.IGetMemberInfoModel;
import com.mivaro.base.login.observer.IGetMemberInfoObserver;

import org.json.JSONObject;

public class GetMemberInfoPresenter implements IGetMemberInfoPresenter {

    private static final String TAG = GetTicketPresenter.class.getSimpleName();
    private IGetMemberInfoModel iGetMemberInfoModel;
    /**
     * Set only through the setter; the failure and no-network callbacks check it for null before
     * use.
     */
    private IGetMemberInfoObserver iGetMemberInfoObserver;

    public GetMemberInfoPresenter() {
        iGetMemberInfoModel = new GetMemberInfoModel();
    }

    public void setIGetMemberInfoObserver(IGetMemberInfoObserver iGetMemberInfoObserver) {
        this.iGetMemberInfoObserver = iGetMemberInfoObserver;
    }

    @Override
    public void getMemberInfo() {
        iGetMemberInfoModel.getMemberInfo(new ICallBack() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jObject = new JSONObject(result);
                    // Only a code of 0 counts as success; a non-numeric code does not.
                    // A missing code or any other value hands the raw reply to onFailure.
                    if (jObject.has("code")) {
                        if (jObject.optInt("code", -1) == 0) {
                            iGetMemberInfoObserver.getMemberInfoSuccess(result);
                        } else {
                            iGetMemberInfoObserver.onFailure(result);
                        }
                    } else {
                        iGetMemberInfoObserver.onFailure(result);
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON, including an empty one, is reported as the
                    // exception text rather than as the reply.
                    iGetMemberInfoObserver.onFailure(e.toString());
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Transport errors keep the model's message unchanged.
                if (iGetMemberInfoObserver != null) {
                    iGetMemberInfoObserver.onFailure(errorMessage);
                }
            }

            @Override
            public void noNetWork() {
                if (iGetMemberInfoObserver != null) {
                    iGetMemberInfoObserver.noNetWork();
                }
            }
        });
    }


}
