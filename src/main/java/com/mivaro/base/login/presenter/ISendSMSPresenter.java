/*
 * Declares one method that requests an SMS for a mobile number and SMS type.
 */
package com.mivaro.base.login.presenter;

public interface ISendSMSPresenter {

    void sendSMS(String number, String sn, String lack, String mobileNumber, String smsType);
}
