package com.mivaro.base.login.presenter;

import android.app.Activity;

import com.mivaro.base.login.bean.user.SuningUserBean;
import com.mivaro.base.login.httpwrapper.httpinterface.ICallBack;
import com.mivaro.base.login.manage.Domain;
import com.mivaro.base.login.model.AccountPasswordModel;
import com.mivaro.base.login.model.IAccountPasswordModel;
import com.mivaro.base.login.observer.IAccountPasswordLoginObserver;
import com.mivaro.base.login.observer.IGetMemberInfoObserver;
import com.mivaro.base.login.utils.LogX;
import com.mivaro.base.login.utils.LoginHelperUtils;

/**
 * Logs in with account and password. A passport answer that LoginHelperUtils accepts is followed
 * by the member info request, whose answer (code 0 with the member's data) is what the observer
 * gets as the login result; any other answer has already been shown to the user by
 * LoginHelperUtils and goes to onFailure.
 */
public class AccountPasswordLoginPresenter implements IAccountPasswordLoginPresenter {
    private static final String TAG = AccountPasswordLoginPresenter.class.getSimpleName();
    private IAccountPasswordModel accountPasswordModel;
    private IAccountPasswordLoginObserver iAccountPasswordLoginObserver;

    public AccountPasswordLoginPresenter() {
        accountPasswordModel = new AccountPasswordModel();
    }

    public void setiAccountPasswordLoginObserver(IAccountPasswordLoginObserver iAccountPasswordLoginObserver) {
        this.iAccountPasswordLoginObserver = iAccountPasswordLoginObserver;
    }

    /**
     * @param isHaiGuan     selects the encrypted-password form
     * @param imgCode       the image code, or ""
     * @param isSlideVerify whether sillerCode is the proof
     * @param sillerCode    the slider code, or ""
     * @param uuid          the image code's id
     * @param iarVerifyCode the captcha result, or ""
     */
    @Override
    public void accountPasswordLogin(boolean isHaiGuan, final Activity context, final String account, String password,
                                     String imgCode, boolean isSlideVerify, String sillerCode, String uuid, String iarVerifyCode) {
        accountPasswordModel.accountPasswordLogin(isHaiGuan, context, account, password, imgCode, isSlideVerify,
                sillerCode, Domain.getRedirectUrl().toString(), uuid, iarVerifyCode, new ICallBack() {
                    @Override
                    public void onSuccess(String result) {
                        LogX.d(TAG, "accountPasswordLogin answered");
                        SuningUserBean userBean = LoginHelperUtils.handlerLoginData(context, result, account);
                        if (userBean != null) {
                            getMemberInfo(iAccountPasswordLoginObserver);
                        } else if (iAccountPasswordLoginObserver != null) {
                            iAccountPasswordLoginObserver.onFailure(result);
                        }
                    }

                    @Override
                    public void onFailed(String errMessage) {
                        if (iAccountPasswordLoginObserver != null) {
                            iAccountPasswordLoginObserver.onFailure(errMessage);
                        }
                    }

                    @Override
                    public void noNetWork() {
                        if (iAccountPasswordLoginObserver != null) {
                            iAccountPasswordLoginObserver.noNetWork();
                        }
                    }
                });
    }

    /**
     * The member info request that follows an accepted login; its answer goes to observer.
     */
    static void getMemberInfo(final IAccountPasswordLoginObserver observer) {
        GetMemberInfoPresenter getMemberInfoPresenter = new GetMemberInfoPresenter();
        getMemberInfoPresenter.setIGetMemberInfoObserver(new IGetMemberInfoObserver() {
            @Override
            public void getMemberInfoSuccess(String result) {
                if (observer != null) {
                    observer.accountPasswordLoginSuccess(result);
                }
            }

            @Override
            public void noNetWork() {
                if (observer != null) {
                    observer.noNetWork();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (observer != null) {
                    observer.onFailure(errMsg);
                }
            }
        });
        getMemberInfoPresenter.getMemberInfo();
    }
}
