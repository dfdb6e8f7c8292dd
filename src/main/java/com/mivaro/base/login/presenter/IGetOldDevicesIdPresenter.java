/*
 * Declares one method that starts the request for the old device id.
 */
package com.mivaro.base.login.presenter;

public interface IGetOldDevicesIdPresenter {

    void getOldDevicesId();
}
