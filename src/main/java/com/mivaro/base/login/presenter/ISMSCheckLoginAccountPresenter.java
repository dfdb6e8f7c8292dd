/*
 * Declares one method that checks a login account with an SMS code, time, device and mobile
 * details.
 */
package com.mivaro.base.login.presenter;

public interface ISMSCheckLoginAccountPresenter {

    void checkLoginAccount(String sms, String time, String deviceId, String username, String appKey, String mobileNum);
}
