/*
 * Declares one method that starts the member information request.
 */
package com.mivaro.base.login.presenter;

public interface IGetMemberInfoPresenter {

    void getMemberInfo();
}
