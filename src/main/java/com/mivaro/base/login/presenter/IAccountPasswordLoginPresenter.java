/*
 * Declares one method that starts an account-and-password login from an activity, with device and
 * snapshot details.
 */
package com.mivaro.base.login.presenter;

import android.app.Activity;

public interface IAccountPasswordLoginPresenter {

    void accountPasswordLogin(boolean isAutoLogin, Activity context, String pwd, String username, String deviceId,
                              boolean isMobile, String snapId, String param3, String snapshotId);
}
