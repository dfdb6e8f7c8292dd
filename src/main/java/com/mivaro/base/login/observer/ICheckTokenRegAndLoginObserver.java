package com.mivaro.base.login.observer;

/**
 * Outcome of the token login after an SMS code: success, the checks the passport asks for
 * (verify again, locked, risk pages with their snapshot id), no network or a failure message.
 */
public interface ICheckTokenRegAndLoginObserver {

    void checkTokenRegAndLoginSuccess();

    void accountIsVerfication();

    void accountIsLocked();

    void maliciousRegister(String snapshotId);

    void highRisk(String snapshotId);

    void loginProtocol(String snapshotId);

    void noNetWork();

    void onFailure(String errMsg);
}
